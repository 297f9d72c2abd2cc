package conversation

import android.app.Activity
import android.view.View
import app.notify.KeyboardActivity

/** Opens the emoji panel (keyboard state 2) of the chat screen. */
class EmojiCallback(private val activity: Activity, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        (activity as? KeyboardActivity)?.setKeyboardState(2)
    }
}
