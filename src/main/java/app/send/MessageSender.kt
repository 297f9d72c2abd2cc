package app.send

import android.app.PendingIntent
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.SmsManager
import androidx.core.content.FileProvider
import app.db.Media2
import app.db.Message2
import com.google.android.mms.pdu_alt.EncodedStringValue
import com.google.android.mms.pdu_alt.PduBody
import com.google.android.mms.pdu_alt.PduComposer
import com.google.android.mms.pdu_alt.PduPart
import com.google.android.mms.pdu_alt.SendReq
import com.soltetix.messenger.App
import com.soltetix.messenger.db.MmsHelper
import com.soltetix.messenger.db.Provider
import java.io.File
import java.util.UUID

/** Hands a stored MMS to the platform's MMS service; MmsHelper.MmsSentReceiver gets the outcome. */
object MessageSender {
    /** Composes an m-send-req PDU (the text, then each media part) into a file under filesDir/images. */
    @JvmStatic
    fun writePdu(context: Context, address: String, text: String?, parts: List<Media2>): File? {
        val req = SendReq()
        req.setTo(EncodedStringValue.extract(address))
        req.setDate(System.currentTimeMillis() / 1000)
        val body = PduBody()
        text?.takeIf { it.isNotEmpty() }?.let {
            val part = PduPart()
            part.setContentType("text/plain".toByteArray())
            part.setCharset(106)
            part.setContentLocation("text.txt".toByteArray())
            part.setData(it.toByteArray())
            body.addPart(part)
        }
        var size = 0L
        parts.forEachIndexed { i, media ->
            val part = PduPart()
            part.setContentType(media.mimeType.toByteArray())
            part.setContentLocation("part$i".toByteArray())
            part.setContentId("<part$i>".toByteArray())
            part.setData(media.data)
            size += media.data.size
            body.addPart(part)
        }
        req.setBody(body)
        req.setMessageSize(size)
        val pdu = PduComposer(context, req).make() ?: return null
        val dir = File(context.filesDir, "images")
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, UUID.randomUUID().toString() + ".dat")
        file.writeBytes(pdu)
        return file
    }

    @JvmStatic
    fun send(context: Context, message: Message2) {
        val file = writePdu(context, message.address ?: return, message.body, message.parts.orEmpty().map { it as Media2 }) ?: return
        val sent = PendingIntent.getBroadcast(context, message.messageId.toInt(),
            Intent(context, MmsHelper.MmsSentReceiver::class.java)
                .setData(ContentUris.withAppendedId(Provider.messageUri, message.messageId))
                .putExtra("file_path", file.path)
                .putExtra("threadId", message.threadId),
            App.BUILD_FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val manager = if (Build.VERSION.SDK_INT >= 22 && message.subId > 0) SmsManager.getSmsManagerForSubscriptionId(message.subId)
            else SmsManager.getDefault()
        manager.sendMultimediaMessage(context,
            FileProvider.getUriForFile(context, "com.messenger.secure.sms.fileprovider", file), null, null, sent)
    }
}
