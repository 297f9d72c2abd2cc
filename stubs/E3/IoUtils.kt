// Stands in for renamed library helpers: viewbinding's ViewBindings.findChildViewById and Kotlin's closeFinally
package E3

import android.view.View
import android.view.ViewGroup
import java.io.Closeable

object IoUtils {
    /** Finds the view with this id among the root's descendants (not the root itself). */
    @JvmStatic
    fun findChildViewById(id: Int, rootView: View): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val found = rootView.getChildAt(i).findViewById<View>(id)
            if (found != null) return found
        }
        return null
    }

    /** Closes the resource; a failure while closing is added to cause when there is one. */
    @JvmStatic
    fun closeFinally(closeable: Closeable?, cause: Throwable?) {
        if (closeable == null) return
        if (cause == null) {
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (e: Throwable) {
                cause.addSuppressed(e)
            }
        }
    }
}
