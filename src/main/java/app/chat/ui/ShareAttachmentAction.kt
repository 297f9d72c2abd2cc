/*
 * Shares or saves a message depending on kind. Kind 0 forwards the message to
 * RecipientInputActivity. Kind 1 opens the system share chooser through
 * BaseActivity.startActivityWithAd. Any other kind, including the 2 set by the secondary
 * constructor, asks for storage permission before saving. Media messages use the holder's already
 * loaded part. When none is loaded, loadPartsThen runs a MessageShareAction instead. Text-only
 * messages share their body. Paths that need a BaseActivity or ChatActivity do nothing for other
 * contexts.
 */
package app.chat.ui

import ads.TempFileFactory
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import app.db.Message2
import app.notify.BaseActivity
import app.notify.MessageShareAction
import app.util.ErrorLogger
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.RecipientInputActivity
import java.io.BufferedOutputStream
import java.io.FileOutputStream

class ShareAttachmentAction(
    val message: Message2,
    val holder: MessageViewHolder,
    val context: Context,
    val kind: Int
) : () -> Unit {
    /**
     * This form always uses the permission-and-save path.
     */
    constructor(context: Context, holder: MessageViewHolder, message: Message2) : this(message, holder, context, 2)

    override fun invoke() {
        when (kind) {
            // A mime type marks a media message; messages without one are shared as text.
            0 -> if (message.hasMimeType()) {
                val media = holder.mediaLoader
                if (media != null) {
                    context.startActivity(Intent(context, RecipientInputActivity::class.java).putExtra(Intent.EXTRA_STREAM, media.uri))
                } else {
                    // The parts load first and a MessageShareAction continues from there.
                    message.loadPartsThen(context, MessageShareAction(context, 2))
                }
            } else {
                context.startActivity(Intent(context, RecipientInputActivity::class.java).putExtra(Intent.EXTRA_TEXT, message.body))
            }

            1 -> if (message.hasMimeType()) {
                val media = holder.mediaLoader
                if (media != null) {
                    (context as? BaseActivity)?.let { activity ->
                        activity.startActivityWithAd(
                            Intent.createChooser(
                                Intent(Intent.ACTION_SEND).setType(media.mimeType).putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.messenger.secure.sms.fileprovider", TempFileFactory(context, 0).createCacheFile(media.mimeType)
                                    .also { file ->
                                        BufferedOutputStream(FileOutputStream(file)).use {
                                            // The bytes are written and flushed inside use, so the
                                            // cache file is complete and closed before
                                            // FileProvider turns it into a content URI.
                                            it.write(media.data)
                                            it.flush()
                                        }
                                    })),
                                context.getString(2131951774)
                            ),
                            null
                        )
                    }
                } else {
                    // As in kind 0, the share resumes only after loadPartsThen finishes.
                    message.loadPartsThen(context, MessageShareAction(context, 3))
                }
            } else {
                (context as? BaseActivity)?.let { activity ->
                    activity.startActivityWithAd(
                        Intent.createChooser(
                            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message.body),
                            context.getString(2131951774)
                        ),
                        null
                    )
                }
            }

            // Saves the attachment once the storage permission is granted
            else -> (context as? ChatActivity)?.let { activity ->
                val media = holder.mediaLoader
                // Without a loaded part, no permission is requested and nothing is saved.
                if (media != null) {
                    // The part is kept on the activity before the request. The action passed along
                    // is ChatMenuAction kind 5, which saves the message's first part.
                    activity.pendingAttachment = media
                    ErrorLogger.requestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", 2, "${activity.getString(2131951688)} \uD83D\uDE18", ChatMenuAction(message, holder, 5))
                }
            }
        }
    }
}
