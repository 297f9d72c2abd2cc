package sendtasks

import android.net.Uri
import app.messaging.TaggedHolder

/**
 * The outcome of sending a message through Telegram (kind 3): sent, the caller gets status 0 and
 * the message URI; not sent (false or null), the message goes out as SMS instead.
 */
class SendCallback(
    val kind: Int,
    val sender: TaggedHolder,
    val onResult: ((Int, Uri?) -> Unit)?,
) : (Any?, Any?) -> Unit {
    override fun invoke(sent: Any?, uri: Any?) {
        if (sent == null || sent == false) sender.sendSmsMessage(onResult)
        else onResult?.invoke(0, uri as? Uri)
    }
}
