package dialog

import android.content.Context
import ads.AlertDialogBuilder

/** An icon, title and message dialog with an optional close button and one action button. */
class MessageDialog(context: Context, iconId: Int, title: String, message: CharSequence) {
    private val builder = AlertDialogBuilder(context, iconId, title, message)

    fun setCloseListener(callback: (() -> Unit)?) = builder.showCloseButton(callback)

    fun addButton(text: String, iconId: Int, callback: () -> Unit) = builder.setButtonWithIcon(text, iconId, callback)

    fun show() = builder.showDialogWithCancel()
}
