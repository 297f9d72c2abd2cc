package actions

import app.notify.BaseActivity

/** The startup dialog's button (kind 22): shows the interstitial ad the dialog announced. */
class ActivityAction(private val activity: BaseActivity, @Suppress("UNUSED_PARAMETER") kind: Int) : () -> Unit {
    override fun invoke() = activity.showInterstitial(false, null)
}
