/*
 * Opens the context menu for the message in every case; index only decides the result, which is
 * Unit for 1, 3 and 4 and true for any other index.
 */
package app.chat.ui

import app.db.Message2

class MessageActionCallback(private val parent: MessageViewHolder, private val message: Message2, private val adapter: FavouritesRecyclerAdapter, private val index: Int) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            1, 3, 4 -> {
                MessageViewHolder.showContextMenu(parent, message, adapter)
                Unit
            }
            else -> {
                MessageViewHolder.showContextMenu(parent, message, adapter)
                true
            }
        }
    }
}
