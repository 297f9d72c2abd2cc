/*
 * Runnable for AdManager. Code 0 shows the banner again in its current parent, and any other code
 * calls the banner callback with null.
 */
package ads

import android.app.Activity
import android.view.ViewGroup

class DelayedAction(private val owner: AdManager, private val code: Int) : Runnable {
    override fun run() {
        when (code) {
            0 -> (owner.bannerView?.parent as? ViewGroup)?.run {
                // Skips when the parent's context is not an Activity or that activity is
                // finishing.
                if ((context as? Activity)?.isFinishing != false) return@run
                owner.showBannerAd(this)
            }
            else -> owner.bannerCallback?.invoke(null)
        }
    }
}
