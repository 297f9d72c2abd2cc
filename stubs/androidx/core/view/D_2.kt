// Stands in for core's renamed WindowInsetsControllerCompat.Impl30: the view and the platform controller it drives.
package androidx.core.view

import android.view.View
import android.view.WindowInsetsController

class D_2(view: View?, @JvmField val kind: Int) {
    @JvmField var c: View? = view
    @JvmField var d: WindowInsetsController? = null
}
