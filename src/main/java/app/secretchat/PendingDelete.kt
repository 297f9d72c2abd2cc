package app.secretchat

/** A secret chat message waiting for its timed delete. */
class PendingDelete {
    var chatId: Long = 0L
    var deleteAtMillis: Long = 0L

    val threadId: Long get() = chatId
}
