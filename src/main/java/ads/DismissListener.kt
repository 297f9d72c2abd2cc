package ads

import android.content.DialogInterface

/** Runs [onDismiss], if any, when an AlertDialogBuilder's dialog is dismissed (kinds 0 and 1 alike). */
class DismissListener(val kind: Int, val onDismiss: (() -> Unit)?) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        onDismiss?.invoke()
    }
}
