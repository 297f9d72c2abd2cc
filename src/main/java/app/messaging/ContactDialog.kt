package app.messaging

/** A contact picker that keeps the dialog it shows, so a pick can close it. */
interface ContactDialog {
    val dialog: Any?
}
