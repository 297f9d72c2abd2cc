package workutils

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.impl.model.WorkSpec
import futures.SettableTaskFuture
import workmodel.Holder

/** WorkManager's foreground step for a worker marked important: asks it for its notification, then shows it through [updater]. */
class ForegroundRunnable(
    @JvmField val context: Context,
    @JvmField val spec: WorkSpec,
    @JvmField val worker: ListenableWorker,
    @JvmField val updater: Updater,
) {
    @JvmField val future = SettableTaskFuture()

    /** Shows foreground notifications on [taskExecutor]. */
    class Updater(@JvmField val taskExecutor: Holder)

    companion object {
        @JvmField
        val TAG: String = "WM-WorkForegroundRunnable"
    }
}
