package app.db

import app.action.TelegramManager
import org.drinkless.td.libcore.telegram.TdApi

/** Deletes the given Telegram messages in the chat whose id is passed in; a zero id does nothing. */
class DeleteMessagesCallback (
    private val client: TelegramManager,
    private val messageIds: ArrayList<Long>
) : (Long) -> Unit {
    override fun invoke(chatId: Long) {
        // A chat id of 0 means there is no chat, so no request is sent.
        if (chatId == 0L) return
        // Because revoke is false, the messages are deleted only on this side.
        client.sendRequest(
            TdApi.DeleteMessages(chatId, messageIds.toLongArray(),
                /* revoke= */ false), null
        )
    }
}
