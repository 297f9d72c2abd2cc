// Stand-in for androidx.viewbinding.ViewBindings (findChildViewById, arguments as the code passes them).
package common

import android.view.View
import androidx.viewbinding.ViewBindings

object Views {
    /** Looks [id] up in each direct child of [root] (not in [root] itself). */
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)
}
