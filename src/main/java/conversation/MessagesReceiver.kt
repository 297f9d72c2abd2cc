package conversation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.soltetix.messenger.chat.ChatMessagesFragment

/** Kind 1: a message arrived, so the list scrolls to it; kind 0: a download progressed, so the rows redraw. */
class MessagesReceiver(private val fragment: ChatMessagesFragment, private val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (kind == 1) {
            fragment.scheduleScroll(100L)
        } else {
            fragment.adapter.notifyDataSetChanged()
        }
    }
}
