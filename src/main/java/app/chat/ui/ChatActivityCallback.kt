/*
 * Receives a result value and applies it to ChatActivity according to index. Index 0 ignores a
 * Boolean and shows the free-messages banner. Index 1 inserts a string into the chat input at the
 * cursor, and 2 sends a string as a text message. Any other index treats the value as a schedule
 * time in epoch milliseconds. The cast at the top of each branch fixes the type that index
 * expects, and a wrong type throws ClassCastException.
 */
package app.chat.ui

import android.view.View
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity
import java.text.DateFormat

class ChatActivityCallback(private val parent: ChatActivity, private val index: Int) : (Any?) -> Unit {
    
    override fun invoke(p0: Any?) {
        when (index) {
            0 -> {
                p0 as Boolean
                parent.showFreeMessagesBanner()
            }
            1 -> {
                p0 as String
                val fragment = parent.getChatInputFragment()
                if (fragment != null) {
                    val binding = fragment.binding
                    if (binding != null) {
                        val editText = binding.inputField
                        // A TextView reports -1 when it has no selection or cursor; clamping both
                        // ends to 0 turns that case into an insertion at the start of the text.
                        val start = editText.selectionStart.coerceAtLeast(0)
                        val end = editText.selectionEnd.coerceAtLeast(0)
                        val text = editText.text
                        // Replace the selection, whichever direction it was made in
                        text?.replace(minOf(start, end), maxOf(start, end), p0, 0, p0.length)
                    }
                }
            }
            2 -> {
                p0 as String
                parent.sendTextMessage(p0, null)
            }
            else -> {
                // Casting to Number lets both Int and Long values through, and either is widened
                // to a Long.
                val timestamp = (p0 as Number).toLong()
                // Only a time that has not passed yet can be scheduled
                if (timestamp >= System.currentTimeMillis()) {
                    parent.scheduledTime = timestamp
                    val binding = parent.binding
                    
                    // Style 3 is DateFormat.SHORT for both the date and the time, formatted in the
                    // default locale.
                    val text = parent.getString(R.string.scheduled_message_prompt) + " " +
                        DateFormat.getDateTimeInstance(3, 3).format(parent.scheduledTime)
                    
                    val scheduleText = binding.scheduleText
                    scheduleText.text = text
                    
                    val scheduleContainer = binding.scheduleContainer
                    scheduleContainer.visibility = View.VISIBLE
                    
                    val fragment = parent.getChatInputFragment()
                    if (fragment != null) {
                        val binding2 = fragment.binding
                        if (binding2 != null) {
                            val scheduleIcon = binding2.scheduleIcon
                            scheduleIcon.setImageResource(R.drawable.schedule_message)
                        }
                    }
                    parent.setKeyboardState(1)
                }
            }
        }
    }
}
