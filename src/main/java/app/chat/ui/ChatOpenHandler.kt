/*
 * Opens a chat thread. It stores the thread id as pending, requests the phone number, sends an
 * OpenChat request and shows the last-seen text as the action bar subtitle. A LastOnlineReceiver
 * is then registered to refresh that subtitle on later broadcasts.
 */
package app.chat.ui

import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.telegram.TelegramCallback
import com.soltetix.messenger.chat.ChatActivity
import org.drinkless.td.libcore.telegram.TdApi

class ChatOpenHandler(val activity: ChatActivity) : (Long) -> Unit {
    override fun invoke(threadId: Long) {
        // Zero means no thread, so nothing is opened or registered.
        if (threadId == 0L) return
        activity.pendingThreadId = threadId
        val telegram = activity.app.telegram
        telegram.fetchPhoneNumber(threadId, TelegramCallback(UnitLambda.NOOP_FIRST, telegram, threadId, 0L, 0))
        activity.app.telegram.sendRequest(TdApi.OpenChat(threadId), null)
        activity.supportActionBar?.subtitle = activity.app.telegram.lastSeenText(threadId)

        // Only for recently online contacts are the input hint replaced and subscriptions loaded.
        if (activity.app.telegram.wasRecentlyOnline(threadId)) {
            activity.getChatInputFragment()?.binding?.messageInput?.hint = activity.getString(2131951645)
            activity.getChatInputFragment()?.loadSubscriptions()
        }

        activity.broadcastReceiver = LastOnlineReceiver(activity, threadId)
        LocalBroadcastManager.getInstance(activity).registerReceiver(activity.broadcastReceiver!!, IntentFilter("com.soltetix.messenger.telegram.ACTION_LAST_ONLINE_CHANGED"))
    }
}
