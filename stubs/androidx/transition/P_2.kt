// Stands in for transition's renamed ViewUtils matrix calls (b = setAnimationMatrix, c = transformMatrixToGlobal).
package androidx.transition

import android.graphics.Matrix
import android.view.View

object P_2 {
    @JvmStatic
    fun b(view: View, matrix: Matrix?) = view.setAnimationMatrix(matrix)

    @JvmStatic
    fun c(view: View, matrix: Matrix) = view.transformMatrixToGlobal(matrix)
}
