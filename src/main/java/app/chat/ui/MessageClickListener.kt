package app.chat.ui

import android.view.View
import app.db.Message2

/**
 * Kind 0 is a tap on a message row: while messages are selected it adds or removes the message.
 * Any other kind is the play button of a voice message: it stops the message playing, or plays it.
 */
class MessageClickListener(private val adapter: ChatMessageAdapter, private val message: Message2, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            if (adapter.hasSelection()) adapter.toggleSelection(message)
            return
        }
        val playingThis = adapter.playingId == message.messageId
        adapter.mediaPlayer?.run {
            stop()
            release()
        }
        adapter.mediaPlayer = null
        adapter.playingId = 0
        if (!playingThis) message.loadPartsThen(v.context, MessageSendFunction(adapter, 0))
        adapter.notifyDataSetChanged()
    }
}
