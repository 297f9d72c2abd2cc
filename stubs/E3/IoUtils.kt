// Stands in for renamed library helpers: viewbinding's ViewBindings.findChildViewById and Kotlin's closeFinally
package E3

import android.view.View
import androidx.viewbinding.ViewBindings
import java.io.Closeable

object IoUtils {
    /** Finds the view with this id among the root's descendants (not the root itself). */
    @JvmStatic
    fun findChildViewById(id: Int, rootView: View): View? = ViewBindings.findChildViewById(rootView, id)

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
