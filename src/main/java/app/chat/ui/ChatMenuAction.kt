/*
 * Runs one message-menu action chosen by kind: open a contact card, update the message's tagged
 * state, toggle favourite, schedule through a date-time picker, or save the first attachment. Each
 * action works on the holder's context, and media actions use the message's first part.
 */
package app.chat.ui

import android.content.Intent
import android.widget.DatePicker
import app.actions.MessageCallback
import app.db.Message2
import app.dialogs.DateTimePickerDialog
import app.media.MediaSaver
import app.messaging.TaggedHolder
import app.helpers.AppUtils
import com.soltetix.messenger.chat.MmsContactActivity

class ChatMenuAction(val holder: MessageViewHolder, val message: Message2, val kind: Int) : () -> Unit {
    /**
     * Same fields in a different argument order; ShareAttachmentAction uses this form.
     */
    constructor(message: Message2, holder: MessageViewHolder, kind: Int) : this(holder, message, kind)

    override fun invoke() {
        when (kind) {
            0 -> {
                // Parts are loaded before the first part's bytes are decoded as UTF-8 and sent as
                // the vCard extra.
                message.loadParts(holder.itemView.context, false)
                message.parts?.firstOrNull()?.let { media ->
                    holder.itemView.context.startActivity(
                        (Intent(holder.itemView.context, MmsContactActivity::class.java)).putExtra("com.soltetix.messenger.chat.EXTRA_VCARD", String(media.data, Charsets.UTF_8))
                    )
                }
            }

            // The tagged-holder update runs only while the app is the default SMS app.
            1 -> if (AppUtils.getApp(holder.itemView.context).isDefaultSmsApp()) {
                TaggedHolder.updateMessageState(TaggedHolder(holder.itemView.context, message))
            }

            // Kinds 2 and 4 both toggle the message's favourite state.
            2 -> MessageViewHolder.toggleFavourite(holder, message)

            3 -> {
                // The picker cannot go earlier than the current time and starts at the message's
                // date.
                val dialog = DateTimePickerDialog(holder.itemView.context, message.address ?: "")
                (dialog.datePicker as DatePicker).minDate = System.currentTimeMillis()
                dialog.setDate(message.date)
                dialog.show(MessageCallback(17, holder, message))
            }

            4 -> MessageViewHolder.toggleFavourite(holder, message)
            else -> {
                // Any other kind, such as the 5 that ShareAttachmentAction passes after its
                // storage permission request, saves the first part.
                message.parts?.firstOrNull()?.let { MediaSaver.save(holder.itemView, it) }
            }
        }
    }
}
