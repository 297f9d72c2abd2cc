package core

import android.content.Context
import android.content.Intent
import app.db.Message2
import com.soltetix.messenger.NotificationService
import config.AppConfig

object Shared {
    @JvmStatic
    val appContext: Context get() = AppConfig.appContext

    /** Asks the notification service to show the message, as a newly received one is shown. */
    @JvmStatic
    fun notifyMessage(context: Context, msg: Message2) {
        try {
            context.startService(
                Intent(context, NotificationService::class.java)
                    .setAction("com.soltetix.messenger.ACTION_NOTIFY_MESSAGE")
                    .putExtra("com.soltetix.messenger.EXTRA_ID", msg.messageId)
            )
        } catch (e: Exception) {
        }
    }
}
