package app.action

import android.content.DialogInterface

/** A dialog button that only closes its dialog (kind 1: cancel the sign-up, 2: acknowledge a warning). */
class DialogActionListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
