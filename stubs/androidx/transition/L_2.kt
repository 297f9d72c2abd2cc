// Stands in for transition's renamed ViewGroupUtils (API 29: b = suppressLayout).
package androidx.transition

import android.view.ViewGroup

object L_2 {
    @JvmStatic
    fun b(group: ViewGroup, suppress: Boolean) = group.suppressLayout(suppress)
}
