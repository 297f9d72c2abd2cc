package app.chat.ui

import app.db.Message2
import app.util.ChatsTabBinding

/**
 * Delayed work of the chat lists. Kind 2 shows the newest favourite once the list has been laid
 * out, kind 3 refreshes a secret message's countdown, any other kind re-centres the voice filter.
 */
class ScrollToPositionTask(private val kind: Int, private val host: Any, private val arg: Any) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val list = (arg as ChatsTabBinding).recyclerView
                val count = list.adapter?.itemCount ?: 0
                if (count > 0) list.scrollToPosition(count - 1)
            }
            3 -> (host as MessageViewHolder).updateCountdown(arg as Message2)
            else -> (host as VoiceRecordFragment).snapToNearestFilter(-1)
        }
    }
}
