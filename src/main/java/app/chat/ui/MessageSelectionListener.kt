package app.chat.ui

/** A screen that takes messages picked in a chat, e.g. to forward them. */
interface MessageSelectionListener {
    fun onMessagesSelected(messageIds: LongArray, includeLiked: Boolean)
}
