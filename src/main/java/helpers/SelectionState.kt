package helpers

import android.net.Uri
import com.soltetix.messenger.chat.ChatActivity

/**
 * Picked items (and message ids) waiting until the app may send: while it is not the default SMS
 * app they are kept here and the role is asked for; the screen's result sends them.
 */
class SelectionState {
    var pendingItems: List<String>? = null
    var secondary = false
    var msgIds: List<Long>? = null
    var flag = false

    /** Sends each picked item as an attachment; a negative [requestCode] asks for no role. */
    fun send(activity: ChatActivity, urls: List<String>, secondary: Boolean, requestCode: Int) {
        if (!activity.app.isDefaultSmsApp()) {
            pendingItems = urls
            this.secondary = secondary
            if (requestCode >= 0) activity.app.requestDefaultSmsApp(activity, requestCode)
            return
        }
        for (url in urls) activity.sendMultimedia(Uri.parse(url))
    }
}
