// Stands in for transition's renamed ViewUtils alpha calls (a = getTransitionAlpha, b = setTransitionAlpha).
package androidx.transition

import android.view.View

object O_2 {
    @JvmStatic
    fun a(view: View): Float = view.transitionAlpha

    @JvmStatic
    fun b(view: View, alpha: Float) {
        view.transitionAlpha = alpha
    }
}
