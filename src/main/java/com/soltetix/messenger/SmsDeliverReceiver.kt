/*
 * Handles delivered SMS broadcasts by joining PDU bodies per sender. For each sender not skipped
 * as blocked, it writes an inbox row under the sender's thread through the content provider. It
 * then counts the message, asks NotificationService to notify about the new row and broadcasts the
 * thread id locally. Only senders whose insert returns a URI reach those last steps.
 */
package com.soltetix.messenger

import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.SmsMessage
import com.bumptech.glide.c_2
import com.soltetix.messenger.db.Provider
import ads.NumberFormatter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.notify.AnalyticsEvent
import app.util.appContext
import app.helpers.AppUtils

  class SmsDeliverReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      // A missing pdus extra ends handling; the casts below require an array whose items are byte
      // arrays.
      val pdus = intent.extras?.get("pdus") ?: return
      // Concatenate the bodies of all PDUs per originating address
      val dataMap = mutableMapOf<String, String>()
      for (pdu in pdus as Array<*>) {
        val format = intent.extras?.getString("format")
        val message = if (Build.VERSION.SDK_INT >= 23) SmsMessage.createFromPdu(pdu as ByteArray, format) else SmsMessage.createFromPdu(pdu as ByteArray)
        val address = message.originatingAddress ?: continue
        // Parts are appended in PDU order, so parts "Hel" and "lo" from one address give "Hello";
        // PDUs without an originating address are skipped.
        dataMap[address] = (dataMap[address] ?: "") + message.messageBody
      }
      for ((address, body) in dataMap) {
        val number = NumberFormatter.formatE164(context, address)
        // A boolean resource decides whether messages from blocked numbers are ignored
        if (appContext.resources.getBoolean(2131034119) && c_2.e(context).prefs.isChatBlocked(number)) {
          c_2.n("SmsDeliverReceiver.onReceive", "Ignoring message from blocked number $number")
          continue
        }
        @Suppress("unused") val uri = Provider.messageUri
        val threadId = AppUtils.findIdByNumber(context, number)
        val values = ContentValues(10)
        values.put("type", 1) // Inbox
        values.put("address", address)
        values.put("body", body)
        values.put("transport_type", 0) // SMS
        // A subscription id is stored only when more than one subscription is active; the
        // "subscription" extra is tried first, then "subscription_id", and -1 is stored when
        // neither holds an Int or Long.
        if (c_2.e(context).getActiveSubscriptions().size > 1) {
          var subId = when (val value = intent.extras?.get("subscription")) {
            is Int -> value.toLong()
            is Long -> value
            else -> -1L
          }
          if (subId == -1L) {
            subId = when (val value = intent.extras?.get("subscription_id")) {
              is Int -> value.toLong()
              is Long -> value
              else -> -1L
            }
          }
          values.put("sub_id", subId)
        }
        // Inserting under the thread's URI ties the row to that thread; a null result skips
        // counting, notification and broadcast for this sender.
        val newUri = context.contentResolver.insert(ContentUris.withAppendedId(Provider.threadUri, threadId), values) ?: continue
        c_2.q(context, AnalyticsEvent.MessageReceived, "transport", "SMS", "type", "text/plain")
        c_2.e(context).prefs.run { statsReceived++ }
        // The message id passed to the notification service is the last path segment of the
        // returned URI.
        val id = newUri.lastPathSegment?.toLong()
        try {
          context.startService(Intent(context, NotificationService::class.java)
            .setAction("com.soltetix.messenger.ACTION_NOTIFY_MESSAGE")
            .putExtra("com.soltetix.messenger.EXTRA_ID", id)
          )
        } catch (e: Exception) { // Failures to start the service are ignored
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.soltetix.messenger.ACTION_SMS_RECEIVED").putExtra("thread_id", threadId))
      }
    }
  }
