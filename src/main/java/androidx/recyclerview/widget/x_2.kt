package androidx.recyclerview.widget

import android.view.View
import com.soltetix.messenger.chat.ChatMessagesFragment

/** The message list scrolled (kind 1): the jump-to-latest button shows only while the newest message is out of view. */
class x_2(private val fragment: ChatMessagesFragment, @JvmField val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = recyclerView.adapter?.itemCount ?: 0
        val atLatest = count == 0 || manager.findLastVisibleItemPosition() >= count - 1
        fragment.binding?.messagesDateButton?.visibility = if (atLatest) View.GONE else View.VISIBLE
    }
}
