/*
 * Handles the result broadcast for an outgoing MMS. On RESULT_OK it writes fixed type and status
 * values into the message row named by the intent's data URI, adding "m_id" when the
 * send-confirmation PDU carries a message id. It then deletes the file named by the "file_path"
 * extra and hands the thread and message ids to secretChat.scheduleMessageDelete. Provider update
 * errors are swallowed, so the remaining steps still run.
 */
package com.soltetix.messenger.db

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Telephony.Sms
import android.provider.Telephony.TextBasedSmsColumns
import com.bumptech.glide.c_2
import com.google.android.mms.pdu_alt.GenericPdu
import com.google.android.mms.pdu_alt.PduParser
import com.google.android.mms.pdu_alt.SendConf
import java.io.File

class MmsHelper {
    class MmsSentReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val resultCode = resultCode
            if (resultCode == Activity.RESULT_OK) {
                // With no data URI the handler returns at once: no row is updated, no file is
                // deleted and no delete is scheduled.
                val messageData: Uri = intent.getData() ?: return
                val values: ContentValues = ContentValues(1)
                values.put(Sms.TYPE, 2)
                values.put(Sms.STATUS, 0)
                // If the parse gives anything other than a SendConf, or a SendConf with a null
                // message id, the row is updated without "m_id".
                val parser: PduParser = PduParser(intent.getByteArrayExtra("android.telephony.extra.MMS_DATA"), false)
                val msg: GenericPdu? = parser.parse()
                if (msg is SendConf) {
                    val sendConf: SendConf = msg
                    if (sendConf.getMessageId() != null) {
                        // Kotlin's String(ByteArray) decodes the id bytes as UTF-8.
                        values.put("m_id",  String(sendConf.getMessageId()))
                    }
                }
                try {
                    context.getContentResolver().update(messageData, values, null, null)
                } catch (ignored: Exception) {
                }
                val filePath: String?  = intent.getStringExtra("file_path")
                if (filePath != null) {
                    File(filePath).delete()
                }
                c_2.e(context).secretChat.scheduleMessageDelete(intent.getLongExtra("threadId", 0), messageData.getLastPathSegment()?.toLong() ?: 0)
                return
            }
            // Any result other than RESULT_OK is logged and the message row is marked failed.
            c_2.n("MmsHelper.MmsSentReceiver", "MMS send failed: $resultCode");
            // On this path the temporary file is kept and no delete is scheduled.
            val failedData: Uri = intent.getData() ?: return
            val failedValues: ContentValues = ContentValues(2)
            failedValues.put(Sms.TYPE, TextBasedSmsColumns.MESSAGE_TYPE_FAILED)
            failedValues.put(Sms.STATUS, TextBasedSmsColumns.STATUS_FAILED)
            try {
                context.getContentResolver().update(failedData, failedValues, null, null)
            } catch (ignored: Exception) {
            }
        }
    }
}
