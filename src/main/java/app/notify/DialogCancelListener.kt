package app.notify

import android.content.DialogInterface

class DialogCancelListener(val onCancel: (() -> Unit)?) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        onCancel?.invoke()
    }
}
