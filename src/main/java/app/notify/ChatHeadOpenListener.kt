/*
 * Opens a chat from the chat-head service: a click builds a task stack with MainActivity beneath
 * the chat intent from LaunchHelper, so leaving the chat returns to the main screen.
 */
package app.notify

import android.content.Intent
import android.view.View
import androidx.core.app.TaskStackBuilder
import app.db.Message2
import app.launch.LaunchHelper
import com.soltetix.messenger.ChatHeadService
import com.soltetix.messenger.main.MainActivity

class ChatHeadOpenListener(val service: ChatHeadService, val chat: Message2, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Every type value leads to the same two-intent stack.
        when(type) {
            0 -> TaskStackBuilder.create(service)
                .addNextIntent(Intent(service, MainActivity::class.java))
                .addNextIntent(LaunchHelper.chatIntent(service, chat))
                .startActivities()
            else -> TaskStackBuilder.create(service)
                .addNextIntent(Intent(service, MainActivity::class.java))
                .addNextIntent(LaunchHelper.chatIntent(service, chat))
                .startActivities()
        }
    }
}
