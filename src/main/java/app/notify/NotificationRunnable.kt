/*
 * Defers worker.showNotification with the given id, context, title and text until run is called,
 * such as when posted to a Handler.
 */
package app.notify

import android.content.Context
import com.soltetix.messenger.LocalNotificationWorker

class NotificationRunnable(
    val worker: LocalNotificationWorker,
    val context: Context,
    val notificationId: Int,
    val title: String,
    val text: String
) : Runnable {
    override fun run() {
        worker.showNotification(notificationId, context, title, text)
    }
}
