package actions

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import app.notify.KeyboardActivity

/** Closes the suggestion dialog and opens the emoji panel (keyboard state 2). */
class EmojiAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val dialog: DialogInterface?, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog?.dismiss()
        (activity as? KeyboardActivity)?.setKeyboardState(2)
    }
}
