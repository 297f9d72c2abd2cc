/*
 * Walks every conversation thread in the system SMS/MMS provider, newest first, and passes each
 * thread id to ChannelSetup.syncThread. It sums the values syncThread returns for the closing
 * message. If the full conversations query or its loop throws, the walk starts over with the
 * provider's "simple" conversations query, which names threads by _id and sorts by date. A
 * MessageBroadcastReceiver listens for the ACTION_RUNNING local broadcast only while the walk
 * runs.
 */
package com.soltetix.messenger.db

import android.app.IntentService
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.provider.Telephony
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import com.bumptech.glide.c_2
import app.db.MessageBroadcastReceiver
import app.sms.ChannelSetup

class SyncService : IntentService("SyncService") {
    companion object {
        @JvmField
        val LOCK: Any = Any()
    }

    init {
        // If the process dies before onHandleIntent returns, the intent is redelivered, so an
        // interrupted sync runs again from the newest thread.
        setIntentRedelivery(true)
    }

    override fun onHandleIntent(intent: Intent?) {
        // An ACTION_RUNNING intent does no work here; that action is the one the local receiver
        // below listens for.
        if (intent?.getAction() == "com.soltetix.messenger.db.ACTION_RUNNING") {
            return
        }
        c_2.n("SyncService.onHandleIntent", "Syncing all")
        // Running total of syncThread results, reported as the message count at the end.
        var causedRunning = 0
        val broadcastReceiver = MessageBroadcastReceiver(0)
        LocalBroadcast.getInstance(this).registerReceiver(
            broadcastReceiver,
            IntentFilter("com.soltetix.messenger.db.ACTION_RUNNING")
        )
        try {
            var cursor: Cursor? = null
            var i: Long
            try {
                cursor = contentResolver.query(
                    Telephony.MmsSms.CONTENT_CONVERSATIONS_URI,
                    arrayOf("thread_id"),
                    null,
                    null,
                    "normalized_date DESC"
                )
                // use closes the cursor even when syncThread throws. The fallback then restarts
                // from the first thread, so threads already synced are synced and counted again.
                cursor?.use {
                    while (it.moveToNext()) {
                        // If the provider lacks "thread_id", getColumnIndex returns -1 and getLong
                        // throws, which also leads to the fallback.
                        i = it.getLong(it.getColumnIndex("thread_id"))
                        causedRunning += ChannelSetup.syncThread(this, i)
                    }
                }
            } catch (throwable: Exception) {
                c_2.n("SyncService.onHandleIntent", "Probably a retarded manufacturer: $throwable")

                // Fall back to the simple conversations query when the full one fails
                try {
                    // The "simple" variant is queried only after the full query path has thrown.
                    cursor = contentResolver.query(
                        Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon().appendQueryParameter(
                            "simple",
                            "true"
                        ).build(),
                        arrayOf("_id"),
                        null,
                        null,
                        "date DESC"
                    )
                    cursor?.use {
                        while (it.moveToNext()) {
                            i = it.getLong(it.getColumnIndex("_id"))
                            causedRunning += ChannelSetup.syncThread(this, i)
                        }
                    }
                } catch (e: Exception) {
                    // A failure here is handed to c_2.o and not rethrown, so the closing message
                    // still reports the count reached so far.
                    c_2.o("SyncService.onHandleIntent", e)
                }

            }


        } finally {
            // Runs on every exit path, so the receiver never stays registered after this intent.
            LocalBroadcast.getInstance(this).unregisterReceiver(broadcastReceiver)
        }

        c_2.n("SyncService.onHandleIntent", "Synced "+ causedRunning +" msgs")
    }
}
