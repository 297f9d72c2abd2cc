package actions

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.Fragment
import app.notify.KeyboardActivity

/** Closes the suggestion dialog and opens the emoji panel (keyboard state 2). */
class EmojiAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val dialog: DialogInterface?, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog?.dismiss()
        (fragment.activity as? KeyboardActivity)?.setKeyboardState(2)
    }
}
