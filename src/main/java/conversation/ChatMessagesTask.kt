package conversation

import androidx.recyclerview.widget.LinearLayoutManager
import app.notify.KeyboardActivity
import com.soltetix.messenger.chat.ChatMessagesFragment

/**
 * Kind 0 opens the keyboard for an empty thread; kinds 1 and 2 scroll the list to the remembered
 * position, or to the newest message when none is remembered.
 */
class ChatMessagesTask(private val fragment: ChatMessagesFragment, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            (fragment.activity as? KeyboardActivity)?.setKeyboardState(1)
            return
        }
        val list = fragment.binding?.messagesList ?: return
        val manager = list.layoutManager as? LinearLayoutManager ?: return
        if (fragment.scrollPosition != -1) {
            manager.scrollToPositionWithOffset(fragment.scrollPosition, fragment.scrollOffset)
        } else {
            val count = list.adapter?.itemCount ?: 0
            if (count > 0) manager.scrollToPosition(count - 1)
        }
    }
}
