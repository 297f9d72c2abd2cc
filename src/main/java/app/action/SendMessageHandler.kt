/*
 * Handles the reply to a send request. On a Message reply it sends an in-process broadcast chosen
 * by mimeType and records the message through repository.insertMessage. It then saves any
 * attachment bytes to a file named after the new row id and notifies observers of the message and
 * thread URIs. Finally it posts ProfileDismissCallback with the Message and row URI to the main
 * thread. Any other reply posts CallbackRunnable with callback and 1 to the main thread instead.
 */
package app.action

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.notify.AnalyticsEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import com.bumptech.glide.c_2
import com.soltetix.messenger.App
import com.soltetix.messenger.db.Provider
import org.drinkless.td.libcore.telegram.TdApi
import ads.RecipientInputLauncher
import java.io.File
import kotlin.jvm.internal.Lambda

class SendMessageHandler(
    private val repository: AuthClient,
    private val mimeType: String?,
    private val text: String?,
    private val address: String,
    private val threadId: Long,
    private val data: ByteArray?,
    private val callback: (Boolean, Uri?) -> Unit
) : Lambda<Unit>(1), (TdApi.Object) -> Unit {

    override fun invoke(resp: TdApi.Object) {
        if (resp is TdApi.Message) {
            c_2.n(TAG, "Sent $resp")
            c_2.q(repository.app, AnalyticsEvent.MessageSent, "transport", "Telegram", "type", this.mimeType ?: "text/plain")
            val context = repository.app
            // A null mimeType or text/plain counts as the SMS case, which carries text as
            // EXTRA_TEXT; any other type takes the MMS broadcast.
            if (this.mimeType != null && this.mimeType != "text/plain") {
                LocalBroadcast.getInstance(context).sendBroadcast(Intent("com.soltetix.messenger.ACTION_MMS_SENT"))
            } else {
                LocalBroadcast.getInstance(context).sendBroadcast(Intent("com.soltetix.messenger.ACTION_SMS_SENT").putExtra(Intent.EXTRA_TEXT, this.text))
            }
            val msgUri = repository.insertMessage(resp, this.address, this.threadId, 1, false)
            // The row id is read from the URI's last path segment, so a URI ending in 42 gives 42.
            // A null URI or segment gives 0, which skips the attachment write below.
            val msgId = if ((msgUri != null && msgUri.lastPathSegment != null)) msgUri.lastPathSegment!!.toLong() else 0L
            if (this.data != null && msgId != 0L) {
                File(context.filesDir, "telegram" + msgId + ".mms").writeBytes(this.data)
            }
            context.contentResolver.notifyChange(Provider.messageUri, null)
            context.contentResolver.notifyChange(ContentUris.withAppendedId(Provider.threadUri, this.threadId), null)
            Handler(Looper.getMainLooper()).post(ProfileDismissCallback(this.callback, resp, msgUri))
            c_2.e(context)
            App.runInBackground(RecipientInputLauncher(context, 2), null)
        } else {
            c_2.n(TAG, "Failed sendMessage $resp")
            Handler(Looper.getMainLooper()).post(CallbackRunnable(this.callback, 1))
        }
    }

    companion object {
        const val TAG: String = "Telegram.sendMessage"
    }
}
