/*
 * Updates the action bar subtitle when a last-online broadcast concerns the activity's pending
 * thread.
 */
package app.chat.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.soltetix.messenger.chat.ChatActivity

class LastOnlineReceiver(
    val activity: ChatActivity,
    val userId: Long
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the extra reads as 0.
        val changedId = intent.getLongExtra("com.soltetix.messenger.telegram.EXTRA_TELEGRAM_USER_ID", 0L)
        if (changedId != activity.pendingThreadId) return
        // The text is looked up for the receiver's own userId.
        activity.supportActionBar?.subtitle = activity.app.telegram.lastSeenText(userId)
    }
}
