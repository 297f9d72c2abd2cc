package conversation

import android.view.View
import com.soltetix.messenger.chat.ChatMessagesFragment
import app.databinding.ChatMessagesBinding

/** When the list gets shorter (the keyboard opened), the newest messages stay in view. */
class MessagesLayoutListener(
    private val fragment: ChatMessagesFragment,
    private val binding: ChatMessagesBinding,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (bottom < oldBottom && fragment.scrollPosition == -1) {
            binding.messagesList.post(ChatMessagesTask(fragment, 2))
        }
    }
}
