package notification

import A.Y_2
import android.content.Context

/** The app's message notifications: one per thread, tagged with the thread id (see updateThreadNotification). */
class MessageNotifications(context: Context) {
    private val manager = Y_2(context)

    /** Clears the notification showing [messageId] of [threadId]; messages share their thread's notification. */
    fun cancel(threadId: Long, @Suppress("UNUSED_PARAMETER") messageId: Long) = manager.b(1, threadId.toString())
}
