// Stands in for core's renamed ViewCompat.setOnApplyWindowInsetsListener.
package androidx.core.view

import android.view.View

object M_2 {
    @JvmStatic
    fun u(view: View, listener: OnApplyWindowInsetsListener?) = ViewCompat.setOnApplyWindowInsetsListener(view, listener)
}
