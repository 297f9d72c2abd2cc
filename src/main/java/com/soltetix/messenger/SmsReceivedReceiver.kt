/*
 * Reacts to incoming SMS only when the app is not the default SMS app and holds all its
 * permissions. It inserts nothing: for each unblocked sender it syncs the thread, looks up that
 * thread's newest message id, asks NotificationService to notify about it and broadcasts the
 * thread id locally.
 */
package com.soltetix.messenger

import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import com.bumptech.glide.c_2
import com.soltetix.messenger.db.Provider
import ads.NumberFormatter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.appContext
import app.helpers.AppUtils
import app.sms.ChannelSetup

  class SmsReceivedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if (!c_2.e(context).isDefaultSmsApp() && c_2.e(context).hasAllPermissions()) {
        // distinctBy keeps only the first message per originating address, so each sender is
        // handled once per broadcast even when several PDUs arrive.
        for (message in Telephony.Sms.Intents.getMessagesFromIntent(intent).distinctBy { it.originatingAddress }) {
          val address = message.originatingAddress ?: continue
          val number = NumberFormatter.formatE164(context, address)
          // Blocking is checked against the formatted number.
          if (appContext.resources.getBoolean(2131034119) && c_2.e(context).prefs.isChatBlocked(number)) {
            continue
          }
          @Suppress("unused") val uri = Provider.messageUri
          val threadId = AppUtils.findIdByNumber(context, number)
          ChannelSetup.syncThread(context, threadId)
          // Sorting by date DESC and reading one row yields the thread's newest message id; a null
          // cursor or an empty result skips notification and broadcast for this sender.
          val id = context.contentResolver.query(
            ContentUris.withAppendedId(Provider.threadUri, threadId),
            arrayOf("_id"),
            null, null,
            "date DESC"
          )?.use { cursor -> if (cursor.moveToNext()) cursor.getLong(0) else null } ?: continue
          c_2.n("SmsReceivedReceiver.onReceive", "Notifying message $id")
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
  }
