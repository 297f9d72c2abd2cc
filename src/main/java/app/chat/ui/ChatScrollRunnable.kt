/*
 * Runs one of three deferred chat actions chosen by kind. Kind 0 sets keyboardState to 1 on a
 * KeyboardActivity host, and kind 1 calls scheduleScroll(0). Any other kind restores the message
 * list's scroll from the fragment's scrollPosition and scrollOffset, but only while the fragment
 * is added, attached, not removing, and still has a view and binding.
 */
package app.chat.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notify.KeyboardActivity
import com.soltetix.messenger.chat.ChatMessagesFragment

class ChatScrollRunnable(val chatFragment: ChatMessagesFragment, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val activity = chatFragment.activity
                if (activity != null && activity is KeyboardActivity) {
                    activity.keyboardState = 1
                }
            }
            1 -> chatFragment.scheduleScroll(0)
            else -> {
                val binding = chatFragment.binding

                if (binding != null
                        && !chatFragment.isRemoving
                        && chatFragment.activity != null
                        && !chatFragment.isDetached
                        && chatFragment.isAdded
                        && chatFragment.view != null) {
                    val pos = chatFragment.scrollPosition

                    // A position of -1 sends the list to the last cursor row instead, so 5 rows
                    // scroll to index 4; with no cursor nothing scrolls.
                    if (pos == -1) {
                        val cursor = chatFragment.adapter.cursor

                        if (cursor != null) {
                            val itemCount = cursor.count
                            (binding.recyclerView as RecyclerView).scrollToPosition(itemCount - 1)
                        }

                        return
                    }

                    // Height minus scrollOffset puts the row's top scrollOffset pixels above the
                    // list bottom, so a 1000 px list with offset 200 places it at 800.
                    val layoutManager = (binding.recyclerView as RecyclerView).layoutManager

                    (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            pos,
                            (binding.recyclerView as RecyclerView).height - chatFragment.scrollOffset
                    )
                }
            }
        }
    }

}
