/*
 * Resolves an address string to a local thread id, then requests the next page of up to 100
 * messages of the chat's history from fromMessageId and passes the reply to ImportMessagesHandler
 * along with offset and callback.
 */
package app.action

import app.helpers.AppUtils
import org.drinkless.td.libcore.telegram.TdApi
import kotlin.jvm.internal.Lambda

class ChatHistoryLoader(
    private val callback: () -> Unit,
    private val repository: AuthClient,
    private val chatId: Long,
    private val fromMessageId: Long,
    private val offset: Int
) : Lambda<Unit>(1), (String) -> Unit {

    override fun invoke(address: String) {
        if (address.isEmpty()) {
            this.callback.invoke()
        } else {
            val threadId = AppUtils.findIdByNumber(repository.app, address)
            // A thread id of 0 means no thread matched, so paging stops and callback runs.
            if (threadId == 0L) {
                this.callback.invoke()
            } else {
                repository.sendRequest(TdApi.GetChatHistory(this.chatId, this.fromMessageId, 0, 100, false), ImportMessagesHandler(threadId, address, repository, this.offset, this.chatId, this.callback))
            }
        }
    }
}
