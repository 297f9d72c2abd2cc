/*
 * Runs one of four actions on a Message passed as the argument, chosen by kind. Kind 0 returns its
 * preview text, kind 1 opens a contact screen with a part's bytes as vCard text, kind 2 hands a
 * part's URI to the recipient picker, and any other kind shares a part through a chooser. The
 * argument must be a Message or the cast throws. The part-based kinds do nothing when the parts
 * list or the part taken from it is null.
 */
package app.notify

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import ads.TempFileFactory
import app.db.Message
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.MmsContactActivity
import com.soltetix.messenger.chat.RecipientInputActivity
import java.io.BufferedOutputStream
import java.io.FileOutputStream

class MessageShareAction(val context: Context, val kind: Int) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val context = context
        when (kind) {
            0 -> {
                val message = o as Message
                val text = message.getPreviewText(context)
                return text
            }
            1 -> {
                val message = o as Message
                val list = message.parts
                if (list != null) {
                    val part = E3.j_2.Y(list)
                    if (part != null) {
                        val c3 = Charsets.UTF_8
                        // The part's raw bytes are decoded as UTF-8 to give the string for the
                        // vCard extra.
                        context.startActivity(
                            Intent(context, MmsContactActivity::class.java)
                                .putExtra("com.soltetix.messenger.chat.EXTRA_VCARD", String(part.data, c3))
                        )
                    }
                }
            }
            2 -> {
                val message = o as Message
                val list = message.parts
                if (list != null) {
                    val part = E3.j_2.Y(list)
                    if (part != null) {
                        context.startActivity(
                            Intent(context, RecipientInputActivity::class.java)
                                .putExtra(Intent.EXTRA_STREAM, part.uri)
                        )
                    }
                }
            }
            else -> {
                val message = o as Message
                val list = message.parts
                if (list != null) {
                    val part = E3.j_2.Y(list)
                    if (part != null) {
                        // Sharing needs a BaseActivity for startActivityWithAd, and with any other
                        // context nothing is written or started.
                        val activity = context as? BaseActivity
                        if (activity != null) {
                            val sharingIntent = Intent(Intent.ACTION_SEND)
                                .setType(part.mimeType)
                            // The part bytes are copied into a new cache file so they can be
                            // handed out through a content URI instead of a file path.
                            val file = TempFileFactory(context, 0)
                                .createCacheFile(part.mimeType)
                            val dat = part.data
                            val stream = FileOutputStream(file)
                            val bufferedOutputStream = BufferedOutputStream(stream)
                            // use closes the buffered stream and the file stream under it even
                            // when the write throws.
                            bufferedOutputStream.use {
                                it.write(dat)
                                it.flush()
                            }
                            // The authority must match a FileProvider declared for the app, and
                            // the file must sit under one of its configured paths, or
                            // getUriForFile throws IllegalArgumentException.
                            val l =
                                FileProvider.getUriForFile(context, "com.messenger.secure.sms.fileprovider", file)
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, l)
                            val chooser =
                                Intent.createChooser(sharingIntent, context.getString(R.string.share))
                            activity.startActivityWithAd(chooser, null)
                        }
                    }
                }
            }
        }
        return Unit
    }
}
