// Stands in for core's renamed ViewCompat statics (c: unhandled key event before the callback, i: root window insets).
package androidx.core.view

import androidx.core.graphics.Insets
import android.view.KeyEvent
import android.view.View

class Z_2 private constructor(@JvmField val a: Impl) {
    /** The insets of one type mask, as WindowInsetsCompat.Impl.getInsets does. */
    class Impl(private val insets: WindowInsetsCompat) {
        fun f(typeMask: Int): Insets = insets.getInsets(typeMask)
    }

    companion object {
        @JvmStatic
        fun c(view: View, event: KeyEvent): Boolean = ViewCompat.dispatchUnhandledKeyEventBeforeCallback(view, event)

        @JvmStatic
        fun i(view: View): Z_2? = ViewCompat.getRootWindowInsets(view)?.let { Z_2(Impl(it)) }
    }
}
