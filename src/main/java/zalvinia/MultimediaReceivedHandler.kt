/*
 * Turns a file received from the current peer into a stored incoming message. It inserts a message
 * row into the peer's thread and moves the file to app storage under a name derived from the new
 * row id. It then starts the notification service for that id and broadcasts the thread id.
 * Without a peer, nothing is saved and the file is left where it is.
 */
package zalvinia

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import notification.NotificationHelper
import app.telephony.ThreadUtils
import com.bumptech.glide.c_2
import com.soltetix.messenger.NotificationService
import com.soltetix.messenger.db.Provider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class MultimediaReceivedHandler(private val manager: ZalviNiaManager) : Function3<String?, File, String?, Unit> {
    override fun invoke(text: String?, file: File, type: String?) {
        c_2.n("ZalviNiaManager.onMultimediaReceived", "ZALVINIA Received $type $file")
        val from = manager.peer
        if (from != null) {
            c_2.n("ZalviNiaManager.onMultimediaReceived", "ZALVINIA Received from $from")
            val context = manager.app
            val threadId = ThreadUtils.getThreadId(context, from.toString())
            val values = ContentValues(10)
            values.put("type", 1)
            values.put("read", 0)
            values.put("address", from.toString())
            values.put("body", text)
            values.put("transport_type", 3)
            values.put("mms_type", type)
            val uri = context.contentResolver.insert(ContentUris.withAppendedId(Provider.threadUri, threadId), values)
            c_2.n("ZalviNiaManager.onMultimediaReceived", "ZALVINIA Message saved as $uri")
            // The row id is the last segment of the returned uri; a null uri gives 0, and a
            // non-numeric segment throws NumberFormatException.
            val id: Long = uri?.lastPathSegment?.toLong() ?: 0
            val dest = File(context.filesDir, NotificationHelper.mmsFileName(id))
            // When the move fails, copy over the destination and remove the source
            if (!file.renameTo(dest)) {
                if (!file.exists()) {
                    throw FileSystemException(file, null, "The source file doesn't exist.")
                }

                if (dest.exists() && !dest.delete()) {
                    throw FileSystemException(file, dest, "Tried to overwrite the destination, but failed to delete it.")
                }

                // For a directory, only the empty target directory is created; its contents are
                // not copied.
                if (file.isDirectory) {
                    if (!dest.mkdirs()) {
                        throw FileSystemException(file, dest, "Failed to create target directory.")
                    }
                } else {
                    //noinspection ResultOfMethodCallIgnored
                    dest.parentFile?.mkdirs()
                    FileInputStream(file).use { input ->
                        FileOutputStream(dest).use { output ->
                            input.copyTo(output, DEFAULT_BUFFER_SIZE)
                        }
                    }
                }
                
                
                // The delete result is not checked, so a leftover source does not stop the
                // notification.
                file.delete()
            }
            // The notification uses the row id, which is 0 when the insert returned no uri.
            context.startService(
                Intent(context, NotificationService::class.java)
                    .setAction("com.soltetix.messenger.ACTION_NOTIFY_MESSAGE")
                    .putExtra("com.soltetix.messenger.EXTRA_ID", id)
            )
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.soltetix.messenger.ACTION_SMS_RECEIVED").putExtra("thread_id", threadId))
        }
    }
}
