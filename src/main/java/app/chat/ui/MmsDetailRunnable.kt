/*
 * Work posted for the MMS detail screen: action 0 refreshes progress, and any other value resets
 * the image zoom to 1.
 */
package app.chat.ui

import com.soltetix.messenger.chat.MmsDetailActivity

class MmsDetailRunnable(val activity: MmsDetailActivity, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                activity.updateProgress()
            }
            else -> {
                activity.binding.imageView.setZoom(1f)
            }
        }
    }
}
