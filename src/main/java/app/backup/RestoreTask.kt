/*
 * Restores messages from a Drive backup on a worker thread. The backup is streamed to a cache file
 * while its MD5 is computed. Only after the digest matches Drive's checksum are the app, SMS and
 * MMS messages deleted and the JSON restored one message at a time through helper.restoreMessage.
 * A partial wake lock is held throughout, and the cache file is removed on every outcome.
 */
package app.backup

import ads.ErrorNotice
import app.action.GeocodeResultTask
import app.helpers.AppUtils
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import com.soltetix.messenger.db.Provider
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.PowerManager
import android.provider.Telephony
import android.util.JsonReader
import java.io.FileOutputStream
import java.io.FileReader
import java.math.BigInteger
import java.security.MessageDigest
import kotlin.jvm.internal.Ref

internal class RestoreTask(
    private val helper: BackupHelper, private val backupFile: File, private val callback: BackupCallback,
    private val handler: Handler, private val drive: Drive
): () -> Boolean {

    override fun invoke(): Boolean {
        val source = backupFile
        val poster = handler
        val listener = callback
        val file = java.io.File(helper.appContext.cacheDir, "smsrestore.json")
        val context = helper.appContext
        val mgr = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wl = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sms:backup")
        wl.acquire()
        try {
            // download the backup while computing its MD5 checksum
            val s = FileOutputStream(file).use { fos ->
                drive.files().get(source.id).executeMediaAsInputStream().use { dis ->
                    val md = MessageDigest.getInstance("MD5")
                    val buf = ByteArray(8 * 1024)
                    val t = Ref.IntRef()
                    var len: Int
                    // Reads until read returns -1 or 0; each chunk is written, hashed and added to
                    // the byte count before a code 11 task is posted.
                    while (dis.read(buf).also { len = it } > 0) {
                        fos.write(buf, 0, len)
                        md.update(buf, 0, len)
                        t.element += len
                        poster.post(GeocodeResultTask(listener, 11, t, source))
                    }
                    // BigInteger drops leading zeros, so the hex is left-padded to 32: a digest
                    // starting with byte 0x0a gives 31 digits, then a leading '0'.
                    String.format("%32s", BigInteger(1, md.digest()).toString(16)).replace(' ', '0')
                }
            }
            // Nothing has been deleted yet, so a mismatch leaves the current messages intact and
            // ends in the catch block.
            if (source.md5Checksum != s) throw Exception("Failed to download backup file (checksum invalid)")
            // Called directly on this thread, not posted.
            listener(25, null)
            // remove existing messages
            context.contentResolver.delete(Provider.messageUri, null, null)
            // Only the system tables for transport types 0 (SMS) and 1 (MMS) are cleared; other
            // types are ignored.
            for (t in helper.transportTypes) {
                when (t.toInt()) {
                    0 -> context.contentResolver.delete(Telephony.Sms.CONTENT_URI, null, null)
                    1 -> context.contentResolver.delete(Telephony.Mms.CONTENT_URI, null, null)
                }
            }
            JsonReader(FileReader(file)).use { reader ->
                reader.beginObject()
                val progress = Ref.IntRef()
                val total = Ref.IntRef()
                val buffer = mutableMapOf<String, Any?>()
                while (reader.hasNext()) {
                    val k = reader.nextName()
                    // A key such as count0 adds its count times that transport's weight to the
                    // total, so 100 records of weight 2 add 200. Counts read after an array leave
                    // the earlier percentages computed against a smaller total.
                    if (k.startsWith("count")) {
                        total.element += reader.nextInt() * helper.transportWeight(k.substring(5).toInt())
                        continue
                    }
                    // A numeric key names a transport whose array of message objects is restored;
                    // any other key is skipped.
                    k.toIntOrNull()?.let {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            reader.beginObject()
                            helper.restoreMessage(reader, buffer)
                            reader.endObject()
                            progress.element += helper.transportWeight(it)
                            poster.post(GeocodeResultTask(listener, 12, progress, total))
                        }
                        reader.endArray()
                    } ?: reader.skipValue()
                }
                reader.endObject()
            }
            // clear the conversation cache and refresh threads
            context.contentResolver.delete(Uri.parse("content://sms/conversations/-1"), null, null)
            val threadsUri = Provider.threadsUri
            context.contentResolver.notifyChange(threadsUri, null)
            context.contentResolver.notifyChange(Uri.withAppendedPath(threadsUri, "unread"), null)
            // Returns whether the handler accepted the posted task.
            return poster.post(AdRefreshRunnable(listener, 29))
        } catch (e: Exception) {
            AppUtils.logException("BackupHelper.restore", e)
            return poster.post(ErrorNotice(26, listener, e))
        } finally {
            if (file.exists()) file.delete()
            wl.release()
        }
    }

}
