package app.chat.ui

import android.net.Uri
import android.view.View
import com.soltetix.messenger.chat.ChatActivity

/** What every chat screen answers to. */
interface ChatCallbacks {
    fun onEmptyCallback()

    companion object {
        /** Kind 12, the end of an MMS send from [activity]: the progress goes, the newest message shows. */
        operator fun invoke(kind: Int, activity: ChatActivity, message: Any?): (Int, Uri?) -> Unit = { _, _ ->
            if (!activity.isFinishing) {
                activity.binding.progress.visibility = View.GONE
                activity.getChatMessagesFragment()?.scheduleScroll(0L)
            }
        }
    }
}
