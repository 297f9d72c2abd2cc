package listeners

import android.view.View
import app.notify.KeyboardActivity
import com.soltetix.messenger.chat.ChatMessagesFragment

/** Clicks of the chat messages screen: 10 closes the keyboard panel, 11 scrolls to the newest message. */
class ClickAction(private val target: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            10 -> (target as? KeyboardActivity)?.setKeyboardState(0)
            11 -> (target as ChatMessagesFragment).scheduleScroll(0)
        }
    }
}
