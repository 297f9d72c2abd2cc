package app.db

import app.action.TelegramManager
import org.drinkless.td.libcore.telegram.TdApi

/** Deletes the message in the Telegram chat whose id is passed in. */
class DeleteThreadMessagesCallback (
    private val client: TelegramManager,
    private val message: Message2,
    private val revoke: Boolean,
) : (Long) -> Unit {
    override fun invoke(chatId: Long) {
        // The message's systemId is used as its Telegram message id. The chat id is not checked
        // for zero here.
        client.sendRequest(
            TdApi.DeleteMessages(chatId,
                longArrayOf(message.systemId),/* revoke= */ revoke), null
        )
    }
}
