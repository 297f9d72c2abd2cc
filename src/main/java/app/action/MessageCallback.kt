package app.action

import android.content.ContentUris
import app.helpers.AppUtils
import com.soltetix.messenger.db.Provider
import org.drinkless.td.libcore.telegram.TdApi

/** Stores a new Telegram message in the thread of its sender's phone number (unknown numbers are skipped). */
class MessageCallback(val owner: AuthClient, val update: TdApi.UpdateNewMessage) : (String) -> Unit {
    override fun invoke(phoneNumber: String) {
        if (phoneNumber.isEmpty()) return
        val app = owner.app
        val threadId = AppUtils.findIdByNumber(app, phoneNumber)
        val read = if (update.message.isOutgoing) 1 else 0
        owner.insertMessage(update.message, phoneNumber, threadId, read, false) ?: return
        app.contentResolver.notifyChange(Provider.threadsUri, null)
        app.contentResolver.notifyChange(ContentUris.withAppendedId(Provider.threadUri, threadId), null)
    }
}
