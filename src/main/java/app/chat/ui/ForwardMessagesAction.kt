package app.chat.ui

/**
 * The answer to "include liked posts?" when forwarding selected messages: kind 0 forwards them
 * all, any other kind leaves the liked posts (type 4) out. Either way the selection ends.
 */
class ForwardMessagesAction(private val adapter: ChatMessageAdapter, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val include = kind == 0
        val ids = adapter.selectedMessages.filter { include || it.type != 4 }.map { it.messageId }.toLongArray()
        (adapter.context as? MessageSelectionListener)?.onMessagesSelected(ids, include)
        adapter.actionMode?.finish()
    }
}
