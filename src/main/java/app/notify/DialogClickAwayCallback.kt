package app.notify

import android.app.Dialog

/** Closes the dialog when the user taps away from its content. */
class DialogClickAwayCallback(val dialog: Dialog, val kind: Int) : () -> Unit {
    override fun invoke() = dialog.dismiss()
}
