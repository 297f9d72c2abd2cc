// Stand-in for androidx.viewbinding.ViewBindings (findChildViewById, arguments as the code passes them).
package common

import android.view.View
import android.view.ViewGroup

object Views {
    /** Looks [id] up in each direct child of [root] (not in [root] itself). */
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            val found = root.getChildAt(i).findViewById<View>(id)
            if (found != null) return found
        }
        return null
    }
}
