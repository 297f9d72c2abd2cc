package app.action

import android.content.ContentUris
import com.soltetix.messenger.db.Provider

/** The other side read a Telegram chat: its thread is redrawn (thread 0 is unknown and skipped). */
class ChatReadCallback(val owner: AuthClient) : (Long) -> Unit {
    override fun invoke(threadId: Long) {
        if (threadId != 0L) owner.app.contentResolver.notifyChange(ContentUris.withAppendedId(Provider.threadUri, threadId), null)
    }
}
