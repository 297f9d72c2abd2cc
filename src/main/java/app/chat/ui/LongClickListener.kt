package app.chat.ui

import android.view.View
import app.db.Message2

/** A long press on a message row starts selecting messages with it. */
class LongClickListener(private val adapter: ChatMessageAdapter, private val message: Message2, kind: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean = adapter.startSelection(message)
}
