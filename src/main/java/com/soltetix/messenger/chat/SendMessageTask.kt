/*
 * Holds two broadcast receivers that write a message's status back to the row named by the
 * intent's data URI. MessageSentReceiver writes status 0 when the sender's result code is
 * RESULT_OK and 64 otherwise. MessageDeliveredReceiver parses the "pdu" extra using its "format"
 * extra and writes 2048 only when the PDU is a status report.
 */
package com.soltetix.messenger.chat

import android.app.Activity.RESULT_OK
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.SmsMessage
import com.bumptech.glide.c_2

class SendMessageTask {

    class MessageDeliveredReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            c_2.n("MessageDeliveredReceiver.onReceive", "Message " + intent.data + " delivered")
            val messageUri = intent.data ?: return
            if (intent.extras == null) return
            // A missing URI, extras, PDU or format ends the method with no update.
            val pdu = intent.extras?.getByteArray("pdu") ?: return

            // update message status in db
            val format = intent.extras?.getString("format") ?: return
            // The overload that takes a format exists only from API 23; older versions use the
            // single-argument form.
            val smsMessage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SmsMessage.createFromPdu(pdu, format)
            } else SmsMessage.createFromPdu(pdu)
            if (smsMessage.isStatusReportMessage) {
                val values = ContentValues(1)
                values.put("status", 2048)
                context.contentResolver.update(messageUri, values, null, null)
            }
        }
    }

    class MessageSentReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // resultCode is the code set for this broadcast by its sender, and the log line and
            // the stored status both depend on it.
            c_2.n("MessageSentReceiver.onReceive", "Message " + intent.data + " " + (if (resultCode == RESULT_OK) "sent" else "failed to send"))
            val messageUri = intent.data ?: return
            val values = ContentValues(1)
            values.put("status", if (resultCode == RESULT_OK
            ) 0
            else 64)
            context.contentResolver.update(messageUri, values, null, null)
        }
    }
}
