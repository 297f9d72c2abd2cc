/*
 * Cancels the host's dialog on any click, for every kind; nothing happens while the dialog is
 * null.
 */
package ads

import android.view.View

class CancelDialogClickListener(
    val host: DialogHost,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> host.dialog?.cancel()
            else -> host.dialog?.cancel()
        }
    }
}
