package app.mms

import app.send.MessageSender
import android.app.PendingIntent
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Telephony
import android.telephony.SmsManager
import androidx.core.content.FileProvider
import app.db.Message
import app.helpers.AppUtils
import app.notify.AppPreferences
import com.google.android.mms.pdu_alt.SendReq
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.db.MmsHelper.MmsSentReceiver
import com.soltetix.messenger.db.Provider
import globals.AppContextHolder
import java.io.File
import sync.SyncScheduler

/** MMS storing and sending, and the app's feature flags (bool resources). */
object MmsUtils {
    @JvmStatic
    val appContext: Context get() = AppContextHolder.context

    private fun flag(id: Int): Boolean = appContext.resources.getBoolean(id)

    /** Favourite messages. */
    @JvmStatic fun isFlagEnabledResource126(): Boolean = flag(R.bool.favourite_messages_enabled)

    /** The favourites entry sits in the toolbar, so the chat menu hides its own. */
    @JvmStatic fun isFlagEnabledIfH(): Boolean = flag(R.bool.favourites_in_toolbar)

    @JvmStatic fun isFlagEnabledResource163(): Boolean = flag(R.bool.chat_action_enabled)

    /** The chat action sits in the toolbar, so the chat menu hides its own. */
    @JvmStatic fun isFlagEnabledIfL(): Boolean = flag(R.bool.chat_action_in_toolbar)

    /** Likes: both the like feature and the confetti shown for it. */
    @JvmStatic fun isFlagEnabledPair(): Boolean = flag(R.bool.likes_enabled) && flag(R.bool.confetti_on_like)

    @JvmStatic fun isScheduleEnabled(): Boolean = flag(R.bool.schedule_enabled)

    @JvmStatic fun isFavouritesEnabled(): Boolean = flag(R.bool.favourite_chats_enabled)

    @JvmStatic
    fun isPremiumUser(): Boolean = AppPreferences(appContext, appContext.getSharedPreferences("", 0)).isPremium

    /**
     * Writes [message] into the device's MMS store (box from the message type, sent when unknown),
     * with its parts and recipient. Returns the new row's Uri, or null when the insert failed.
     */
    @JvmStatic
    fun saveMmsToDatabase(context: Context, message: Message, threadId: Long?): Uri? {
        val address = message.address ?: return null
        val resolver = context.contentResolver
        val thread = threadId ?: Telephony.Threads.getOrCreateThreadId(context, address)
        val values = ContentValues()
        values.put(Telephony.Mms.THREAD_ID, thread)
        values.put(Telephony.Mms.MESSAGE_BOX, if (message.transportType in 1..4) message.transportType else Telephony.Mms.MESSAGE_BOX_SENT)
        values.put(Telephony.Mms.DATE, System.currentTimeMillis() / 1000)
        values.put(Telephony.Mms.READ, 1)
        values.put(Telephony.Mms.SEEN, 1)
        values.put(Telephony.Mms.MESSAGE_TYPE, 128)
        values.put(Telephony.Mms.CONTENT_TYPE, "application/vnd.wap.multipart.related")
        if (Build.VERSION.SDK_INT >= 22) values.put(Telephony.Mms.SUBSCRIPTION_ID, message.subId)
        val uri = resolver.insert(Telephony.Mms.CONTENT_URI, values) ?: return null
        val id = uri.lastPathSegment ?: return uri
        val body = message.body
        if (!body.isNullOrEmpty()) {
            val text = ContentValues()
            text.put(Telephony.Mms.Part.MSG_ID, id)
            text.put(Telephony.Mms.Part.CONTENT_TYPE, "text/plain")
            text.put(Telephony.Mms.Part.CHARSET, 106)
            text.put(Telephony.Mms.Part.TEXT, body)
            resolver.insert(Uri.parse("content://mms/$id/part"), text)
        }
        message.parts?.forEachIndexed { i, media ->
            val part = ContentValues()
            part.put(Telephony.Mms.Part.MSG_ID, id)
            part.put(Telephony.Mms.Part.CONTENT_TYPE, media.mimeType)
            part.put(Telephony.Mms.Part.CONTENT_LOCATION, "part$i")
            val partUri = resolver.insert(Uri.parse("content://mms/$id/part"), part)
            if (partUri != null) resolver.openOutputStream(partUri)?.use { it.write(media.data) }
        }
        val addr = ContentValues()
        addr.put(Telephony.Mms.Addr.MSG_ID, id)
        addr.put(Telephony.Mms.Addr.ADDRESS, address)
        addr.put(Telephony.Mms.Addr.TYPE, 151)
        addr.put(Telephony.Mms.Addr.CHARSET, 106)
        resolver.insert(Uri.parse("content://mms/$id/addr"), addr)
        resolver.notifyChange(Provider.threadsUri, null)
        return uri
    }

    /**
     * Stores [message] in the outbox and hands it to the platform's MMS service as a composed
     * SendReq. [onResult] gets 0 and the stored Uri once handed over, 4 without an address or
     * parts, 3 when storing or composing failed.
     */
    @JvmStatic
    fun send(context: Context, message: Message, onResult: ((Int, Uri?) -> Unit)?) {
        val address = message.address
        val parts = message.parts
        if (address == null || parts.isNullOrEmpty()) {
            onResult?.invoke(4, null)
            return
        }
        val thread = if (message.threadId > 0) message.threadId else Telephony.Threads.getOrCreateThreadId(context, address)
        val uri = saveMmsToDatabase(context, message, thread)
        // The sent receiver marks the app's own row, which a sync of the thread makes from the stored MMS
        SyncScheduler.syncThread(context, thread)
        val stored = uri?.lastPathSegment?.toLongOrNull()?.let { AppUtils.findConversation(context, 1, it) }
        try {
            val file = MessageSender.writePdu(context, address, message.body, parts) ?: throw IllegalStateException("PDU not composed")
            val fileUri = FileProvider.getUriForFile(context, "com.messenger.secure.sms.fileprovider", file)
            val sent = PendingIntent.getBroadcast(context, 1,
                Intent(context, MmsSentReceiver::class.java).setData(stored?.let { ContentUris.withAppendedId(Provider.messageUri, it.messageId) } ?: uri)
                    .putExtra("file_path", file.path).putExtra("threadId", thread),
                App.BUILD_FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            val manager = if (Build.VERSION.SDK_INT >= 22 && message.subId > 0) SmsManager.getSmsManagerForSubscriptionId(message.subId) else SmsManager.getDefault()
            manager.sendMultimediaMessage(context, fileUri, null, null, sent)
            onResult?.invoke(0, uri)
        } catch (e: Exception) {
            onResult?.invoke(3, uri)
        }
    }
}
