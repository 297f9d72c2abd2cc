package app.chat.ui

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import app.action.TelegramManager
import app.db.Message2
import app.messaging.TaggedHolder
import com.bumptech.glide.c_2
import org.drinkless.td.libcore.telegram.TdApi

// Once a message URI arrives, deletes the Telegram copy of the message (if any),
// records the new URI id for the thread and forwards the URI to the callback.
class MediaDeleteCallback(
    val state: TaggedHolder,
    val client: TelegramManager,
    val chatId: Long,
    val onComplete: ((Any?, Any?) -> Any?)?
) : (Any?, Any?) -> Any {
    /**
     * The URI comes in as the second argument. A null URI skips deletion and bookkeeping but is
     * still forwarded.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        val uri = p2 as Uri?
        if (uri != null) {
            val message = state.second as Message2
            val tdlibMessageId = message.systemId
            // A systemId of zero means there is no Telegram copy to delete. The final true passes
            // TDLib's revoke flag.
            if (tdlibMessageId != 0L) {
                client.sendRequest(
                    TdApi.DeleteMessages(
                        chatId,
                        listOf(tdlibMessageId).toLongArray(),
                        true
                    ),
                    null
                )
            }
            val context = state.first as Context
            // parseId reads the trailing numeric segment of the URI and throws if that segment is
            // not a number.
            val resId = ContentUris.parseId(uri)
            c_2.e(context).secretChat.scheduleMessageDelete(message.threadId, resId)
        }
        // The callback always receives 0 and the URI, including when the URI is null.
        onComplete?.invoke(0, uri)
        return Unit
    }
}
