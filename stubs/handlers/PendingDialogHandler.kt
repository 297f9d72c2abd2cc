// Stands in for a library's handler holding the dialog it shows and the action waiting on it.
package handlers

import state.DialogState

class PendingDialogHandler {
    @JvmField var dialog: Dialog? = null
    @JvmField var pending: Any? = null

    /** A shown dialog and its closing state. */
    class Dialog(private val dialog: android.app.Dialog) {
        @JvmField val state = DialogState()

        fun close() {
            state.closing = true
            dialog.dismiss()
            state.closed = true
        }
    }
}
