package handlers

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.Fragment
import app.notify.KeyboardActivity

/** Closes the suggestion dialog and opens the sticker panel (keyboard state 3). */
class StickerAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val dialog: DialogInterface?, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog?.dismiss()
        (fragment.activity as? KeyboardActivity)?.setKeyboardState(3)
    }
}
