package chatbase

import app.chat.ui.Action

/** What the direct-link chat screen answers to. */
interface ChatHostCallbacks {
    fun onItemsSelected(actions: List<Action?>?, copy: Boolean)

    fun onClose()
}
