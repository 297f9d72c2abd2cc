package app.tasks

import android.app.NotificationManager
import android.content.Context
import androidx.work.ForegroundInfo
import futures.SettableTaskFuture
import workutils.ForegroundRunnable
import java.util.UUID

/** Shows a worker's foreground notification, then completes [future]. */
class DeferredCall(
    private val updater: ForegroundRunnable.Updater,
    private val future: SettableTaskFuture,
    private val id: UUID,
    private val info: ForegroundInfo,
    private val context: Context,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        try {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id.toString(), info.notificationId, info.notification)
            future.set(null)
        } catch (e: Exception) {
            future.setException(e)
        }
    }
}
