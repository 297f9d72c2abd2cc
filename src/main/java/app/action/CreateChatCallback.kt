package app.action

import android.net.Uri
import org.drinkless.td.libcore.telegram.TdApi

/** Sends the message once its private chat exists; without a chat, the send callback gets nothing. */
class CreateChatCallback(
    val owner: AuthClient,
    val userId: Long,
    val phoneNumber: String,
    val threadId: Long,
    val body: String?,
    val contentType: String?,
    val data: ByteArray?,
    val callback: (Boolean?, Uri?) -> Unit,
) : (TdApi.Object) -> Unit {
    override fun invoke(result: TdApi.Object) {
        if (result is TdApi.Chat) owner.sendMessageContent(userId, phoneNumber, threadId, body, contentType, data, callback)
        else callback(null, null)
    }
}
