package app.chat.ui

import android.view.View
import app.db.Message2

/** Runs a view's own long-press action unless messages are being selected. */
class ConditionalLongClickListener(
    private val adapter: ChatMessageAdapter,
    private val message: Message2?,
    private val action: () -> Any?
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        if (adapter.hasSelection()) return false
        action()
        return true
    }
}
