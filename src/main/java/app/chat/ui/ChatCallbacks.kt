package app.chat.ui

/** What every chat screen answers to. */
interface ChatCallbacks {
    fun onEmptyCallback()
}
