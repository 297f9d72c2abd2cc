// Stands in for androidx.viewbinding.ViewBindings (renamed)
package E3

import android.view.View

object w_2 {
    @JvmStatic fun h(id: Int, rootView: View): View? = IoUtils.findChildViewById(id, rootView)
}
