package telegramtasks

import android.net.Uri
import app.action.TelegramManager
import app.db.Message2
import app.messaging.TaggedHolder
import sendtasks.SendCallback

/**
 * Resends the holder's message (kind 3) once the recipient's Telegram user id is looked up: to that
 * user with its first part, or as SMS when no recently seen user is found.
 */
class TelegramRequest(
    private val telegram: TelegramManager,
    private val kind: Int,
    private val holder: TaggedHolder,
    private val onResult: ((Int, Uri?) -> Unit)?,
) : (Long) -> Unit {
    override fun invoke(userId: Long) {
        val msg = holder.second as Message2
        val part = msg.parts?.firstOrNull()
        telegram.sendToPhoneNumber(userId, msg.address ?: return, msg.threadId, msg.body, part?.mimeType, part?.data,
            SendCallback(kind, holder, onResult))
    }
}
