/*
 * Acts on the result of a broadcast sent for a message, and only a RESULT_OK result does anything.
 * When notifications are on, it records the message id and refreshes that thread's notification in
 * the background. It may then start the chat-head service, and in every OK case it refreshes the
 * badge count.
 */
package app.notify

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import app.db.Message
import com.soltetix.messenger.App
import com.soltetix.messenger.ChatHeadService
import notification.NotificationHelper

class NotificationResultReceiver(
    val context: App, val message: Message,
    val threadId: Long
) : BroadcastReceiver() {
    override fun onReceive(c: Context, intent: Intent) {
        if (resultCode == Activity.RESULT_OK) {
            val context = context
            if (context.prefs.notifications) {
                val prefs = context.prefs
                val message = message
                val ids = prefs.notificationMessageIds
                // The id is added only once, and the list is then written back through the setter
                // so the stored value holds the change.
                if (!ids.contains(message.messageId)) {
                    ids.add(message.messageId)
                    prefs.notificationMessageIds = ids
                }
                com.bumptech.glide.c_2.e(c)
                App.runInBackground(ActionLambda(c, message, 0), null)
            }
            if (context.prefs.isChatHead && context.retryCount <= 0) {
                val threadId = threadId
                // The chat-head service starts only below API 34, and any exception from starting
                // it is swallowed so the badge update still runs.
                if (Build.VERSION.SDK_INT < 34) {
                    try {
                        ContextCompat.startForegroundService(
                            c,
                            Intent(c, ChatHeadService::class.java)
                                .putExtra("msgId", threadId)
                        )
                    } catch (e: Exception) {
                    }
                }
            }
            NotificationHelper.updateBadgeCount(c)
        }
    }
}
