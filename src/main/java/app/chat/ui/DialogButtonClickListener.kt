package app.chat.ui

import android.view.View

// Handles button clicks in app dialogs: cancel, or dismiss and report a result code.
// Parameterized by mode; the dialog's callback receives the result code (1 or 2).

class DialogButtonClickListener(
    val dialog: OptionDialog,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            // Mode 0 cancels without reporting. Modes 1 and 2 report 1, and modes 3 and up report
            // 2.
            0 -> dialog.cancel()
            1 -> {
                // The dialog is dismissed before the callback runs, so a dialog the callback opens
                // is not covered by this one.
                dialog.dismiss()
                dialog.onChoice.invoke(1)
            }
            2 -> {
                dialog.dismiss()
                dialog.onChoice.invoke(1)
            }
            3 -> {
                dialog.dismiss()
                dialog.onChoice.invoke(2)
            }
            else -> {
                dialog.dismiss()
                dialog.onChoice.invoke(2)
            }
        }
    }
}
