package androidx.recyclerview.widget

import android.view.View
import app.messaging.AdBinding
import com.soltetix.messenger.chat.ChatMessagesFragment

/**
 * A list scrolled. Kind 1, the message list: the jump-to-latest button shows only while the newest
 * message is out of view. Kind 3, the contact list: the add button hides while scrolling down and
 * comes back on scrolling up.
 */
class x_2(private val target: Any, @JvmField val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (kind == 3) {
            if (dy != 0) (target as AdBinding).fab.visibility = if (dy > 0) View.INVISIBLE else View.VISIBLE
            return
        }
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = recyclerView.adapter?.itemCount ?: 0
        val atLatest = count == 0 || manager.findLastVisibleItemPosition() >= count - 1
        (target as ChatMessagesFragment).binding?.messagesDateButton?.visibility = if (atLatest) View.GONE else View.VISIBLE
    }
}
