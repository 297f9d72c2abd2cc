package ads

import android.app.Activity
import kotlin.jvm.internal.Ref

/**
 * Polls every half second while a rewarded ad loads behind the "please wait" dialog: shows the ad
 * once it is ready, and gives up when the dialog is closed, the load fails or a minute has passed.
 */
class RewardWaitTask(
    val cancelled: Ref.BooleanRef,
    val start: Long,
    val builder: AlertDialogBuilder,
    val manager: AdManager,
    val activity: Activity,
    val action: () -> Unit,
    val self: Ref.ObjectRef<Runnable>,
) : Runnable {
    override fun run() {
        if (cancelled.element || activity.isFinishing) return
        val dialog = builder.dialog
        if (dialog == null) builder.showDialogWithCancel() else if (!dialog.isShowing) return
        when {
            manager.rewardedAd != null -> {
                builder.dialog?.dismiss()
                manager.showRewardedAd(activity, action)
            }
            !manager.rewardedLoading || System.currentTimeMillis() - start > 60000L -> builder.dialog?.dismiss()
            else -> manager.handler.postDelayed(self.element, 500L)
        }
    }
}
