package app.action

import android.content.DialogInterface

/** A dialog's cancel button: it only closes the dialog. */
class CancelClickListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
