package app.chat.ui

/** Actions of the chat menu's dialogs. */
object ChatMenuActions {
    /** "No": the dialog closes itself, nothing else happens. */
    val cancel: () -> Unit = {}
}
