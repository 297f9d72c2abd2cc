/*
 * Handles clicks on ChatActivity views, with the action chosen by index. Indices 0 to 4 each
 * trigger one activity step. Any higher index closes the panel and hands an SMS intent to
 * background work.
 */
package app.chat.ui

import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.view.View
import app.lottie.TaggedWrapper
import concurrent.SelectionCallback
import com.soltetix.messenger.App
import com.soltetix.messenger.SplashActivity
import com.soltetix.messenger.chat.ChatActivity

class ChatClickListener(private val parent: ChatActivity, private val index: Int) : View.OnClickListener {
    
    override fun onClick(v: View) {
        if (index == 0) {
            // TaggedWrapper is built only when the search query looks like a phone number;
            // otherwise the click does nothing.
            if (Patterns.PHONE.matcher(parent.searchQuery).matches()) {
                TaggedWrapper(
                    parent,
                    parent.contact,
                    parent.contactId,
                    parent.themeColor,
                    ChatActionCallback(parent, 2)
                )
            }
        } else if (index == 1) {
            parent.onEmptyCallback()
        } else if (index == 2) {
            parent.binding.quickReplyView.visibility = View.GONE
            parent.binding.imageButton.visibility = View.GONE
        } else if (index == 3) {
            parent.requestWalkingMode()
        } else if (index == 4) {
            parent.toggleSecretChat()
        } else {
            parent.togglePanel()
            // setClass makes the intent explicit, so it targets SplashActivity with an smsto: URI
            // built from the search query.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${parent.searchQuery}"))
                .setClass(v.context, SplashActivity::class.java)
                .putExtra("com.soltetix.messenger.chat.EXTRA_THREAD_ID", parent.currentThreadId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // ChatActionCallback index 7 takes its default branch and yields the contact URI;
            // SelectionCallback gets the intent and the clicked view.
            App.runInBackground(ChatActionCallback(parent, 7), SelectionCallback(parent, 1, intent, v))
        }
    }
}
