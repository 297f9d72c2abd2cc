package adapters

import android.view.View
import app.chat.ui.ChatBaseActivity

/** The chat input's cancel button (kind 1): clears the text being written. */
class ClickListener(@Suppress("UNUSED_PARAMETER") kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        (v.context as? ChatBaseActivity)?.getChatInputFragment()?.setInputText("")
    }
}
