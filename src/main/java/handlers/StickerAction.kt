package handlers

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import app.notify.KeyboardActivity

/** Closes the suggestion dialog and opens the sticker panel (keyboard state 3). */
class StickerAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val dialog: DialogInterface?, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog?.dismiss()
        (activity as? KeyboardActivity)?.setKeyboardState(3)
    }
}
