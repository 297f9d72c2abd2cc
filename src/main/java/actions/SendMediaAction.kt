package actions

import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.util.Base64
import android.webkit.MimeTypeMap
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.zalvinia.ZalviNiaChatActivity
import zalvinia.ZalviNiaComm
import com.soltetix.messenger.zalvinia.`ZalviNiaComm$Companion$Msg`
import files.mediaFileName
import java.io.File

/**
 * Sends a file over the ZalviNia link: stores it as an unsent message of the thread (its bytes in
 * app storage), sends a "getthis" header and the bytes as Base64 lines, then marks it sent.
 * Returns the stored message's Uri, or null when storing failed.
 */
class SendMediaAction(
    private val mimeType: String,
    private val activity: ZalviNiaChatActivity,
    private val address: String?,
    private val data: ByteArray,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : () -> Any? {
    override fun invoke(): Uri? {
        val values = ContentValues(10)
        values.put("type", 2)
        values.put("status", 32)
        values.put("address", address)
        values.put("transport_type", 3)
        values.put("mms_type", mimeType)
        val uri = activity.contentResolver.insert(ContentUris.withAppendedId(Provider.threadUri, activity.currentThreadId), values) ?: return null
        val id = uri.lastPathSegment?.toLongOrNull() ?: 0L
        if (id != 0L) File(activity.filesDir, mediaFileName(id)).writeBytes(data)
        val session = activity.app.zalviNia.session
        if (session != null && send(session)) {
            values.clear()
            values.put("status", 2048)
            activity.contentResolver.update(uri, values, null, null)
        }
        return uri
    }

    private fun send(session: ZalviNiaComm): Boolean {
        val msg = `ZalviNiaComm$Companion$Msg`("getthis")
        msg.filename = "media." + (MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "bin")
        msg.mimeType = mimeType
        msg.length = data.size
        if (!session.sendMessage(msg)) return false
        val writer = session.writer
        synchronized(writer) {
            var offset = 0
            while (offset < data.size) {
                val count = minOf(CHUNK, data.size - offset)
                writer.println(Base64.encodeToString(data, offset, count, Base64.NO_WRAP))
                offset += count
            }
            writer.flush()
        }
        return !writer.checkError()
    }

    private companion object {
        const val CHUNK = 3 * 1024
    }
}
