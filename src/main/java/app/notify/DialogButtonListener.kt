/*
 * Handles a button press on a dialog held by an AlertDialogBuilder: type 1 cancels the dialog, any
 * other type dismisses it, and then the optional callback runs.
 */
package app.notify

import ads.AlertDialogBuilder
import android.view.View

class DialogButtonListener(val holder: AlertDialogBuilder, val callback: (() -> Any?)?, val type: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when(type) {
            0 -> {
                holder.dialog?.dismiss()
                callback?.invoke()
            }
            1 -> {
                holder.dialog?.cancel()
                callback?.invoke()
            }
            else -> {
                holder.dialog?.dismiss()
                callback?.invoke()
            }
        }
    }
}
