/*
 * Completes an MMS send. A non-null result adds one to two preference counters and registers the
 * URI's id with secretChat for deletion on the current thread. Unless the activity is finishing,
 * it then hides the progress bar and scrolls the list. A null result calls sendMms again with the
 * input's subscription id.
 */
package app.chat.ui

import android.content.ContentUris
import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import com.soltetix.messenger.chat.ChatActivity

class ChatUriCallback(
    val chatActivity: ChatActivity,
    val messageText: String?,
    val subject: String,
    val attachmentBytes: ByteArray
) : (Any?, Any?) -> Unit {
    override fun invoke(result: Any?, uriArg: Any?) {
        val uri = uriArg as Uri?
        val activity = chatActivity
        if (result != null) {
            val prefs = activity.app.prefs.prefs
            prefs.edit().putInt("statsSent", prefs.getInt("statsSent", 0) + 1).apply()
            val appPrefs = activity.app.prefs
            val totalSent = appPrefs.statsSent + 1
            appPrefs.prefs.edit().putInt("statsSent_v314", totalSent).apply()
            activity.app.secretChat.scheduleMessageDelete(activity.currentThreadId, ContentUris.parseId(uri!!))
            if (!activity.isFinishing) {
                (activity.binding.progressBar as ProgressBar).visibility = View.GONE
                activity.getChatMessagesFragment()?.scheduleScroll(0L)
            }
            return
        }
        // Without an input fragment the subscription id falls back to -1.
        val simId = activity.getChatInputFragment()?.subscriptionId ?: -1
        activity.sendMms(simId, messageText, attachmentBytes, subject)
    }
}
