/*
 * Waits for a rewarded ad to finish loading by rerunning itself every second through the runnable
 * held in retryHolder. It stops when the shared done flag is set, when 30 seconds have passed, or
 * when loading ends. If an ad is ready it is shown; if none is, a failure dialog is shown instead.
 */
package ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.soltetix.messenger.R
import kotlin.jvm.internal.Ref

class AdLoadWaiter(
    private val done: Ref.BooleanRef, private val startTime: Long,
    private val loadingView: AlertDialogBuilder, private val manager: AdManager,
    private val activity: Activity, private val onFinished: () -> Unit,
    private val retryHolder: Ref.ObjectRef<Runnable?>
) : Runnable {
    override fun run() {
        if (done.element) return
        // After 30000 ms from startTime the loading dialog closes and no retry is posted, so the
        // wait ends without any message.
        if (System.currentTimeMillis() - startTime >= 30000) {
            loadingView.dialog?.dismiss()
            return
        }
        if (!manager.rewardedLoading && manager.rewardedAd != null) {
            loadingView.dialog?.dismiss()
            manager.showRewardedAd(activity, onFinished)
        } else if (!manager.rewardedLoading) {
            loadingView.dialog?.dismiss()
            val dialog = AlertDialogBuilder(
                activity, 0, activity.getString(R.string.ad_load_failed_title),
                activity.getString(R.string.ad_load_failed_desc)
            )
            dialog.showCloseButton()
            dialog.setButtonWithIcon(
                activity.getString(R.string.free_app), 0,
                BackgroundActionTask(manager, activity, onFinished)
            )
            AlertDialogBuilder.showDialogDefaults(dialog)
        } else {
            // Still loading. retryHolder must already hold a runnable, or the !! throws. That
            // runnable is posted on the main looper to check again in 1000 ms.
            Handler(Looper.getMainLooper()).postDelayed(retryHolder.element!!, 1000L)
        }
    }
}
