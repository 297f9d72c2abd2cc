package app.actions

import android.content.ContentValues
import android.net.Uri
import app.chat.ui.MessageViewHolder
import app.db.Message2
import app.tasks.ContextTask
import com.soltetix.messenger.lock.PasswordResetActivity

/**
 * Kind 9 (a runnable): the password reset screen's countdown ticks. Kind 17 (given the picked
 * time): a scheduled message moves to that time and the scheduler is told.
 */
class MessageCallback : Runnable, (Long) -> Unit {
    @JvmField val kind: Int
    private val first: Any
    private val second: Any?

    constructor(activity: PasswordResetActivity, kind: Int) {
        this.kind = kind
        first = activity
        second = null
    }

    constructor(kind: Int, holder: MessageViewHolder, message: Message2) {
        this.kind = kind
        first = holder
        second = message
    }

    override fun run() {
        (first as PasswordResetActivity).updateCountdown()
    }

    override fun invoke(time: Long) {
        val context = (first as MessageViewHolder).itemView.context
        val message = second as Message2
        val values = ContentValues().apply { put("date", time) }
        context.contentResolver.update(
            Uri.parse("content://com.messenger.secure.sms.provider/message/" + message.messageId), values, null, null
        )
        ContextTask(context, 2).run()
    }
}
