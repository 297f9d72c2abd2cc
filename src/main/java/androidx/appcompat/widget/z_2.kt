package androidx.appcompat.widget

import android.view.View
import com.soltetix.messenger.R

/** A screen's views kept by the screen that looked them up: the root (g) and six views, a to f. */
class z_2(
    @JvmField val g: View,
    @JvmField val a: View,
    @JvmField val b: View,
    @JvmField val c: View,
    @JvmField val d: View,
    @JvmField val e: View,
    @JvmField val f: View,
) {
    companion object {
        /** Binds layout_download_card: a is its root. */
        @JvmStatic
        fun b(view: View): z_2 {
            fun find(id: Int): View = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return z_2(view, view, find(R.id.buttonDownload), find(R.id.imageDownload), find(R.id.downloadProgress),
                find(R.id.downloadPrompt), find(R.id.downloadSubtext))
        }
    }
}
