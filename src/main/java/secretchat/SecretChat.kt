package secretchat

import android.content.Context
import android.content.SharedPreferences
import app.secretchat.PendingDelete
import app.secretchat.SecretChatAlarmScheduler
import com.soltetix.messenger.App

/** Secret chats: which threads are secret, and the timed deletes of their messages. */
class SecretChat(app: App) {
    private val scheduler = SecretChatAlarmScheduler(app)

    val context: Context = app

    /** Secret chat works only when both of its icons exist. */
    val isAvailable: Boolean get() = scheduler.enabled
    val icon: Int get() = scheduler.inactiveIconId
    val activeIcon: Int get() = scheduler.activeIconId

    val preferences: SharedPreferences? get() = scheduler.prefs
    val prefs: SharedPreferences? get() = scheduler.prefs

    val pendingDeletes: LinkedHashMap<Long, PendingDelete>? get() = scheduler.pendingDeletes
    val pendingDeletions: LinkedHashMap<Long, PendingDelete>? get() = scheduler.pendingDeletes

    fun getRemainingMillis(messageId: Long): Long = scheduler.getRemainingMillis(messageId)

    fun isSecretChat(threadId: Long): Boolean = scheduler.isSecretChat(threadId)

    fun isSecret(threadId: Long): Boolean = scheduler.isSecretChat(threadId)

    fun isSecretThread(threadId: Long): Boolean = scheduler.isSecretChat(threadId)

    fun scheduleMessageDelete(threadId: Long, messageId: Long) = scheduler.scheduleMessageDelete(threadId, messageId)
}
