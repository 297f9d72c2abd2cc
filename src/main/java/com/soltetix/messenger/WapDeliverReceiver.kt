/*
 * Handles incoming MMS WAP push deliveries and answers the network with a NotifyResp PDU,
 * alongside helpers that look up and update MMS rows through the Telephony provider. onReceive
 * filters the broadcast, takes a timed wake lock, detaches with goAsync and hands the receiver,
 * context and intent to a background task. sendNotifyResponse composes the response into a file
 * under filesDir/images and sends it through SmsManager. NotifyRespSentReceiver then gets the send
 * result and deletes that file by its path extra, so the two must agree on the "filePath" key.
 */
package com.soltetix.messenger

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Telephony
import android.telephony.SmsManager
import androidx.core.content.FileProvider
import app.dialog.ActionHandler
import app.notify.WapDeliverTask
import com.bumptech.glide.c_2
import com.google.android.mms.MmsException
import com.google.android.mms.pdu_alt.NotifyRespInd
import com.google.android.mms.pdu_alt.PduComposer
import com.google.android.mms.util.SqliteWrapper
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class WapDeliverReceiver : BroadcastReceiver() {

    /**
     * Plain public field because of JvmField; reassigned on each delivery, so a later broadcast
     * replaces the reference to an earlier lock.
     */
    @JvmField
    var wakeLock: PowerManager.WakeLock? = null

    override fun onReceive(context: Context, intent: Intent) {
        // Both the action and the MIME type must match; any other push is ignored before a wake
        // lock is taken.
        if (intent.action != "android.provider.Telephony.WAP_PUSH_DELIVER" ||
            intent.type != "application/vnd.wap.mms-message"
        ) return

        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The tag is the package name plus ":MMS", and acquire(60_000) makes the lock expire by
        // itself after one minute even if it is never released.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "${context.packageName}:MMS")
        wakeLock?.acquire(60_000)

        // goAsync keeps the broadcast alive after onReceive returns; the PendingResult is passed
        // on to ActionHandler, and the broadcast stays pending until finish() is called on it.
        val result = goAsync()
        c_2.e(context)
        App.runInBackground(
            WapDeliverTask(this, context, intent, 0),
            ActionHandler(5, result, this),
        )
    }

    /**
     * Target of the PendingIntent built in sendNotifyResponse; it logs a failed send and removes
     * the temporary PDU file either way.
     */
    class NotifyRespSentReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any resultCode other than RESULT_OK, including carrier or radio errors, is only
            // logged; there is no retry.
            if (resultCode != Activity.RESULT_OK) {
                c_2.o("WapDeliverReceiver.NotifyRespSentReceiver", Exception("MMS NotifyResp.ind send failed: ${resultCode})"))
            }
            // Runs on success and failure alike; a missing extra leaves nothing to delete.
            intent.getStringExtra("filePath")?.let { File(it).delete() }
        }
    }

    companion object {
        const val NO_VALUE = 0

        /**
         * Returns the thread_id of the first MMS row whose m_id matches and whose m_type is 128,
         * or -1 when no row matches or the query yields no cursor.
         */
        @JvmStatic
        fun findThreadId(context: Context, messageId: String): Long {
            SqliteWrapper.query(
                context,
                context.contentResolver,
                Telephony.Mms.CONTENT_URI,
                arrayOf("thread_id"),
                "m_id=? AND m_type=128",
                arrayOf(messageId),
                null,
            )?.use { cursor ->
                if (cursor.moveToNext()) return cursor.getLong(0)
            }
            return -1L
        }

        /**
         * Reads ct_l from the first row of the given URI, or returns null when the row or cursor
         * is absent.
         */
        @JvmStatic
        fun getContentLocation(context: Context, uri: Uri): String? {
            SqliteWrapper.query(
                context,
                context.contentResolver,
                uri,
                arrayOf("ct_l", "locked"),
                null,
                null,
                null,
            )?.use { cursor ->
                if (cursor.moveToNext()) return cursor.getString(0)
            }
            return null
        }

        /**
         * Returns null in three cases: no cursor, no matching m_id row, or no _id column in the
         * result.
         */
        @JvmStatic
        fun findMessageId(context: Context, messageId: String): Long? {
            SqliteWrapper.query(
                context,
                context.contentResolver,
                Telephony.Mms.CONTENT_URI,
                arrayOf("_id"),
                "m_id = ?",
                arrayOf(messageId),
                null,
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex("_id")
                    return if (columnIndex != -1) cursor.getLong(columnIndex) else (null)
                }
            }
            return null
        }

        /**
         * True only when at least one MMS row has this exact ct_l; a null cursor counts as no
         * match.
         */
        @JvmStatic
        fun hasContentLocation(context: Context, contentLocation: String): Boolean {
            SqliteWrapper.query(
                context,
                context.contentResolver,
                Telephony.Mms.CONTENT_URI,
                arrayOf("_id"),
                "ct_l = ?",
                arrayOf(contentLocation),
                null,
            )?.use { return it.count > 0 }
            return false
        }

        /**
         * Finds the MMS row by content location, then looks up its pending-messages entry through
         * protocol and message query parameters and writes err_type 12 to it.
         */
        @JvmStatic
        fun markPendingMessageFailed(context: Context, contentLocation: String) {
            val mmsId: Long? = SqliteWrapper.query(
                context,
                context.contentResolver,
                Telephony.Mms.CONTENT_URI,
                arrayOf("_id"),
                "ct_l = ?",
                arrayOf(contentLocation),
                null,
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex("_id")
                    if (idx != -1) cursor.getLong(idx) else null
                } else null
            }
            if (mmsId == null) return

            val pendingMessagesUri = Telephony.MmsSms.PendingMessages.CONTENT_URI
            val pendingUri = pendingMessagesUri
                .buildUpon()
                .appendQueryParameter("protocol", "mms")
                .appendQueryParameter("message", mmsId.toString())
                .build()

            SqliteWrapper.query(
                context,
                context.contentResolver,
                pendingUri,
                null,
                null,
                null,
                null,
            ).use { cursor ->
                if (cursor != null) {
                    // Exactly one pending row is required; zero or several rows leave everything
                    // unchanged.
                    if (cursor.count != 1) return
                    if (!cursor.moveToFirst()) return

                    val contentValues = ContentValues().apply {
                        put("err_type", 12)
                    }
                    // Throws if the pending cursor has no _id column, unlike the lookup above,
                    // which returns quietly.
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                    SqliteWrapper.update(
                        context,
                        context.contentResolver,
                        pendingMessagesUri,
                        contentValues,
                        "_id=$id",
                        null,
                    )
                    return
                }
                return
            }
        }

        /**
         * The bytes go into the NotifyRespInd as the transaction ID to answer; MmsException and
         * IOException are logged, and other exceptions reach the caller.
         */
        @JvmStatic
        fun sendNotifyResponse(context: Context, bytes: ByteArray) {
            try {
                // MMS version 1.2, status "retrieved"
                val notifyIndPdu = NotifyRespInd(
                    18,
                    bytes,
                    129,
                )

                val savedMessage = run {
                    val imagesDir = File(context.filesDir, "images")
                    if (!imagesDir.exists()) imagesDir.mkdirs()
                    // Each response gets a fresh random file name ending in ".dat", so concurrent
                    // sends never share a file.
                    val dat = UUID.randomUUID().toString() + if (!".dat".startsWith(".")) "." + ".dat" else ".dat"
                    val file = File(imagesDir, dat)
                    val pduComposer = PduComposer(context, notifyIndPdu)
                    val bs = pduComposer.make()
                    BufferedOutputStream(FileOutputStream(file)).use { it.write(bs); it.flush() }
                    file
                }

                // FileProvider only issues a URI if this authority and the images directory are
                // declared in the manifest; otherwise it throws IllegalArgumentException.
                val fileUri = FileProvider.getUriForFile(context,
                    "com.messenger.secure.sms.fileprovider",
                    savedMessage
                )

                // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent of
                // this kind, so a later send replaces the filePath extra.
                val sentIntent = PendingIntent.getBroadcast(context, 0,
                    Intent(context, NotifyRespSentReceiver::class.java).putExtra("filePath", savedMessage.path),
                    App.BUILD_FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT,
                )

                SmsManager.getDefault().sendMultimediaMessage(context, fileUri, null, null, sentIntent)

            } catch (e: MmsException) {
                c_2.o("WapDeliverReceiver.wapNotifyResp", e)
            } catch (e: IOException) {
                c_2.o("WapDeliverReceiver.wapNotifyResp", e)
            }
        }
    }
}
