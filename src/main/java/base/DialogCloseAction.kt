package base

import android.content.DialogInterface
import android.view.View

/** Closes [dialog] on click. */
class DialogCloseAction(private val dialog: DialogInterface, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.dismiss()
}
