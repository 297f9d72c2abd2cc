/*
 * Wraps one of six message actions as a no-argument function, so a runner such as
 * App.runInBackground can take it, and kind picks which action runs on invoke. Kinds 0 to 4 return
 * Unit, while any other kind returns the result of MmsUtils.saveMmsToDatabase.
 */
package app.notify

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import app.db.Message
import app.mms.MmsUtils
import app.messaging.TaggedHolder
import notification.NotificationHelper
import com.soltetix.messenger.R

class ActionLambda : () -> Any? {

    val kind: Int
    val context: Context
    val message: Message

    constructor(context: Context, message: Message, kind: Int) { this.kind = kind; this.context = context; this.message = message }
    /**
     * This message-first overload fixes kind at 4, so invoking it loads the message's parts.
     */
    constructor(message: Message, context: Context) { kind = 4; this.context = context; this.message = message }

    override fun invoke(): Any? {
        when (kind) {
            0 -> NotificationHelper.updateThreadNotification(context, message, null)
            1 -> TaggedHolder.updateMessageState(TaggedHolder(context, message))
            // Does nothing when the context is not a BaseActivity, and message.address must be
            // non-null or this throws.
            2 -> (context as? BaseActivity)?.openChat(
                message.address!!,
                Bundle().apply { putLong("com.soltetix.messenger.chat.EXTRA_THREAD_ID", message.threadId) })
            3 -> {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("message", message.body)
                clipboard.setPrimaryClip(clip)

                Toast.makeText(context, R.string.message_copied_to_clipboard, Toast.LENGTH_SHORT).show()
            }
            4 -> message.loadParts(context, false)
            else -> return MmsUtils.saveMmsToDatabase(context, message, null)
        }
        return Unit
    }
}
