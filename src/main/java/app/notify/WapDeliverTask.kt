package app.notify

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.provider.Telephony
import android.telephony.SmsManager
import androidx.core.content.FileProvider
import app.action.EventReceiver
import app.db.Message2
import com.google.android.mms.pdu_alt.NotificationInd
import com.google.android.mms.pdu_alt.PduParser
import com.google.android.mms.pdu_alt.RetrieveConf
import com.soltetix.messenger.App
import com.soltetix.messenger.WapDeliverReceiver
import com.soltetix.messenger.db.Provider
import sync.SyncScheduler
import java.io.File
import java.util.UUID

/**
 * The background half of receiving an MMS. Kind 0 handles the WAP push: it records the
 * notification in the MMS store and asks the platform to download the message, answering whether
 * the download started. Kind 1 handles the finished download: it stores the message in the inbox,
 * acknowledges it to the carrier and answers the app's copy of the message (null on failure).
 */
class WapDeliverTask(
    val receiver: WapDeliverReceiver,
    val context: Context,
    val intent: Intent,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = if (kind == 0) download() else store()

    private fun download(): Boolean {
        val ind = intent.getByteArrayExtra("data")?.let { PduParser(it, false).parse() } as? NotificationInd ?: return false
        val location = String(ind.contentLocation ?: return false)
        if (WapDeliverReceiver.hasContentLocation(context, location)) return false
        val from = ind.from?.string ?: return false
        val values = ContentValues()
        values.put(Telephony.Mms.THREAD_ID, Telephony.Threads.getOrCreateThreadId(context, from))
        values.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_INBOX)
        values.put(Telephony.Mms.MESSAGE_TYPE, 130)
        values.put(Telephony.Mms.CONTENT_LOCATION, location)
        ind.transactionId?.let { values.put(Telephony.Mms.TRANSACTION_ID, String(it)) }
        values.put(Telephony.Mms.DATE, System.currentTimeMillis() / 1000)
        values.put(Telephony.Mms.READ, 0)
        values.put(Telephony.Mms.SEEN, 0)
        context.contentResolver.insert(Telephony.Mms.CONTENT_URI, values) ?: return false

        val dir = File(context.filesDir, "images")
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, UUID.randomUUID().toString() + ".dat")
        val action = ACTION_DOWNLOADED + "." + file.name
        val done = EventReceiver(receiver, 7)
        synchronized(pending) { pending[action] = done }
        val app = context.applicationContext
        if (Build.VERSION.SDK_INT >= 33) app.registerReceiver(done, IntentFilter(action), Context.RECEIVER_NOT_EXPORTED)
        else app.registerReceiver(done, IntentFilter(action))
        val downloaded = PendingIntent.getBroadcast(context, 0,
            Intent(action).setPackage(context.packageName).putExtra("filePath", file.path).putExtra("location", location),
            App.BUILD_FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val fileUri = FileProvider.getUriForFile(context, "com.messenger.secure.sms.fileprovider", file)
        SmsManager.getDefault().downloadMultimediaMessage(context, location, fileUri, null, downloaded)
        return true
    }

    private fun store(): Message2? {
        synchronized(pending) { pending.remove(intent.action) }?.let { context.applicationContext.unregisterReceiver(it) }
        receiver.wakeLock?.let { if (it.isHeld) it.release() }
        receiver.wakeLock = null
        val location = intent.getStringExtra("location") ?: return null
        val file = intent.getStringExtra("filePath")?.let { File(it) }
        val conf = file?.takeIf { it.exists() }?.readBytes()?.let { PduParser(it, false).parse() } as? RetrieveConf
        file?.delete()
        if (conf == null) {
            WapDeliverReceiver.markPendingMessageFailed(context, location)
            return null
        }
        val resolver = context.contentResolver
        val from = conf.from?.string ?: return null
        val threadId = Telephony.Threads.getOrCreateThreadId(context, from)
        resolver.delete(Telephony.Mms.CONTENT_URI, "ct_l=? AND m_type=130", arrayOf(location))

        val values = ContentValues()
        values.put(Telephony.Mms.THREAD_ID, threadId)
        values.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_INBOX)
        values.put(Telephony.Mms.MESSAGE_TYPE, 132)
        values.put(Telephony.Mms.CONTENT_LOCATION, location)
        values.put(Telephony.Mms.DATE, if (conf.date > 0) conf.date else System.currentTimeMillis() / 1000)
        values.put(Telephony.Mms.READ, 0)
        values.put(Telephony.Mms.SEEN, 0)
        values.put(Telephony.Mms.CONTENT_TYPE, "application/vnd.wap.multipart.related")
        conf.messageId?.let { values.put(Telephony.Mms.MESSAGE_ID, String(it)) }
        val uri = resolver.insert(Telephony.Mms.CONTENT_URI, values) ?: return null
        val id = uri.lastPathSegment ?: return null
        val body = conf.body
        for (i in 0 until (body?.partsNum ?: 0)) {
            val part = body!!.getPart(i)
            val type = part.contentType?.let { String(it) } ?: continue
            val partValues = ContentValues()
            partValues.put(Telephony.Mms.Part.MSG_ID, id)
            partValues.put(Telephony.Mms.Part.CONTENT_TYPE, type)
            if (type.startsWith("text/")) {
                partValues.put(Telephony.Mms.Part.CHARSET, 106)
                partValues.put(Telephony.Mms.Part.TEXT, part.data?.let { String(it) })
                resolver.insert(Uri.parse("content://mms/$id/part"), partValues)
            } else {
                partValues.put(Telephony.Mms.Part.CONTENT_LOCATION, part.contentLocation?.let { String(it) } ?: "part$i")
                val partUri = resolver.insert(Uri.parse("content://mms/$id/part"), partValues)
                val data = part.data
                if (partUri != null && data != null) resolver.openOutputStream(partUri)?.use { it.write(data) }
            }
        }
        val addr = ContentValues()
        addr.put(Telephony.Mms.Addr.MSG_ID, id)
        addr.put(Telephony.Mms.Addr.ADDRESS, from)
        addr.put(Telephony.Mms.Addr.TYPE, 137)
        addr.put(Telephony.Mms.Addr.CHARSET, 106)
        resolver.insert(Uri.parse("content://mms/$id/addr"), addr)

        conf.transactionId?.let { WapDeliverReceiver.sendNotifyResponse(context, it) }
        SyncScheduler.syncThread(context, threadId)
        return resolver.query(Provider.messageUri, null, "system_id=? AND transport_type=1", arrayOf(id), null)
            ?.use { if (it.moveToFirst()) Message2(it) else null }
    }

    companion object {
        private const val ACTION_DOWNLOADED = "com.soltetix.messenger.ACTION_MMS_DOWNLOADED"

        /** The receivers waiting for a download, by their broadcast action. */
        private val pending = HashMap<String, BroadcastReceiver>()
    }
}
