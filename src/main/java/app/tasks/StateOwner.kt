package app.tasks

/** Owns the handler that updates a subject's state. */
interface StateOwner {
    val handler: Handler

    fun interface Handler {
        fun update(subject: StateSubject, dispatched: Boolean)
    }
}
