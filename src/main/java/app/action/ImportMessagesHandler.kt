/*
 * Stores one page of chat history in the local message store, then either requests the next page
 * or finishes. Each message goes through repository.insertMessage for the thread. Observers of the
 * message and thread URIs are notified only when at least one insert returned non-null. Paging
 * continues through fetchPhoneNumber with a new ChatHistoryLoader that carries the advanced
 * offset. The callback runs when paging stops or when the reply is not a Messages object.
 */
package app.action

import android.content.ContentUris
import com.bumptech.glide.c_2
import com.soltetix.messenger.db.Provider
import org.drinkless.td.libcore.telegram.TdApi
import kotlin.jvm.internal.Lambda

class ImportMessagesHandler(
    private val threadId: Long,
    private val address: String,
    private val repository: AuthClient,
    private val offset: Int,
    private val chatId: Long,
    private val callback: () -> Unit
) : Lambda<Unit>(1), (TdApi.Object) -> Unit {

    override fun invoke(resp: TdApi.Object) {
        if (resp is TdApi.Messages) {
            c_2.n("Telegram.syncChat", "Importing " + resp.messages.size + "/" + resp.totalCount + " messages to thread " + this.threadId + "/" + this.address)
            var imported = 0
            for (msg in resp.messages) {
                if (repository.insertMessage(msg, this.address, this.threadId, 1, true) != null) {
                    imported++
                }
            }
            if (imported > 0) {
                repository.app.contentResolver.notifyChange(Provider.messageUri, null)
                repository.app.contentResolver.notifyChange(ContentUris.withAppendedId(Provider.threadUri, this.threadId), null)
            }
            // More history remains: continue with the next page, starting after the last received message
            if (resp.messages.isNotEmpty() && resp.messages.size + this.offset < resp.totalCount) {
                repository.fetchPhoneNumber(this.chatId, ChatHistoryLoader(this.callback, repository, this.chatId, resp.messages.last().id, this.offset + resp.messages.size))
            } else {
                this.callback.invoke()
            }
        } else {
            this.callback.invoke()
        }
    }
}
