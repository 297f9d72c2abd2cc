/*
 * Handles notification actions on the IntentService worker thread: deleting a notification,
 * showing a message notification, sending an inline reply, copying a one-time code and marking a
 * thread read. The reply branch sends the text, then starts this same service again with
 * ACTION_MARK_AS_READ and the same data URI, so marking read runs as a separate queued intent.
 * Copy-OTP and mark-as-read share one tail. It sets the thread read, refreshes the badge, asks
 * ChatHeadService to remove its head, marks Telegram messages viewed and finally calls
 * removeNotifications. removeNotifications keeps the set of notified message ids stored in prefs
 * in step with the thread being cleared.
 */
package com.soltetix.messenger

import A.Y_2
import A.a_2
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.app.IntentService
import android.os.Handler
import android.os.Looper
import androidx.core.app.RemoteInput
import com.bumptech.glide.c_2
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.telegram.Telegram.User
import app.messaging.TaggedHolder
import app.db.Message2
import notifications.MessageNotifier
import org.drinkless.td.libcore.telegram.TdApi

class NotificationService: IntentService("NotificationService") {
    companion object {
        /**
         * Passed to nm.b with a null tag once no notified message ids remain stored.
         */
        const val DEFAULT_ID = 0
    }

    /**
     * With a thread id, only stored ids that belong to that thread are removed from prefs. With
     * null, every stored id is removed and each thread owning one is passed to nm.b. Example:
     * stored ids {5, 9}, where 5 is in thread 2 and 9 in thread 7. A call with "2" drops only 5
     * and leaves {9}, so the final check does not fire.
     */
    fun removeNotifications(threadId: String?) {
        val app = c_2.e(this)
        val nm = Y_2(this)

        val ctr: ContentResolver = contentResolver
        if (threadId != null) {
            // The IN list is the stored ids joined with ", ", and the thread URI limits matches to
            // rows of that thread.
            ctr.query(
                ContentUris.withAppendedId(Provider.threadUri, threadId.toLong()),
                arrayOf("_id"),
                "_id IN (" + app.prefs.notificationMessageIds.joinToString() + ")",
                null,
                null
            )?.use { cur ->
                while (cur.moveToNext()) {
                    app.prefs.removeNotificationMessageId(cur.getLong(0))
                }
            }

            nm.b(
                1,
                threadId
            )
        } else {
            // Read once, so the same snapshot drives both the thread lookup and the removal loop.
            val ids = app.prefs.notificationMessageIds
            // A LinkedHashSet keeps each thread once, in query order, even when several of its
            // messages are stored.
            val threadIds: MutableSet<String> = LinkedHashSet()
            ctr.query(
                Provider.messageUri,
                arrayOf("DISTINCT thread_id"),
                "_id IN (" + ids.joinToString() + ")",
                null, null)?.use { cur ->
                while (cur.moveToNext()) {
                    val idx: Int = cur.getColumnIndex("thread_id")
                    val thread_id: String = cur.getString(idx)
                    threadIds.add(thread_id)
                }
            }
            for (id in threadIds) {
                nm.b(
                    1,
                    id
                )
            }
            for (id in ids) {
                app.prefs.removeNotificationMessageId(id)
            }
        }
        
        // Checked after pruning in either branch, so it sees the set as it now stands.
        if (app.prefs.notificationMessageIds.size == 0) {
            nm.b(DEFAULT_ID, null)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // Intents without an action are ignored.
        if (intent == null || intent.action == null) return
        
        val app = c_2.e(this)
        when (intent.action) {
            "com.soltetix.messenger.ACTION_NOTIFICATION_DELETED" -> {
                // The thread id is the last path segment of the data URI; a URI with no segments
                // gives null and so clears all threads.
                removeNotifications(intent.data?.lastPathSegment)
                return
            }
            "com.soltetix.messenger.ACTION_NOTIFY_MESSAGE" -> {
                // The message id defaults to 0 when the extra is missing.
                MessageNotifier.notifyMessage(
                    this,
                    intent.getLongExtra("com.soltetix.messenger.EXTRA_ID", 0L),
                    intent.getStringExtra("reply_text")
                )
                return
            }
            "com.soltetix.messenger.ACTION_REPLY" -> {
                // Loads the replied-to message so its thread, address and subscription id can be
                // reused for the outgoing reply.
                contentResolver.query(
                    ContentUris.withAppendedId(Provider.messageUri, intent.getLongExtra("com.soltetix.messenger.EXTRA_ID", 0L)),
                    null,
                    null,
                    null,
                    null)?.use {
                    if (it.moveToNext()) {
                        val msg = Message2(it)
                        // Nothing is sent unless the RemoteInput bundle holds text under
                        // "reply_text".
                        val results = RemoteInput.getResultsFromIntent(intent)
                        if (results != null) {
                            val reply = results.getCharSequence("reply_text")
                            if (reply != null) {
                                TaggedHolder(
                                    this@NotificationService,
                                    msg.threadId,
                                    msg.address!!,
                                    reply.toString(),
                                    msg.subId,
                                    0
                                ).sendMessage(null)

                                // Queued as a new intent rather than done inline, so the
                                // mark-as-read tail below runs with the same data URI.
                                startService(Intent(this@NotificationService, NotificationService::class.java)
                                        .setAction("com.soltetix.messenger.ACTION_MARK_AS_READ")
                                        .setData(intent.data))
                            }
                        }
                    }
                }

                return
            }
            "com.soltetix.messenger.ACTION_COPY_OTP",
            "com.soltetix.messenger.ACTION_MARK_AS_READ" -> {}
            else -> return
        }

        // Only ACTION_COPY_OTP and ACTION_MARK_AS_READ reach this point, and both go on to the
        // mark-as-read steps below.
        if (intent.action == "com.soltetix.messenger.ACTION_COPY_OTP" && intent.hasExtra("otp")) {
            val otp = intent.getStringExtra("otp")
            val cb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The code serves as both the clip label and its text.
            cb.setPrimaryClip(ClipData.newPlainText(otp, otp))
            val h = Handler(Looper.getMainLooper())
            h.post(a_2(this, 25))
        }

        val intentData = intent.data
        if (intentData != null) {
            val threadIdStr: String? = intentData.lastPathSegment
            if (threadIdStr != null) {
                val threadId: Long = threadIdStr.toLong()
                val values = ContentValues()
                values.put("read", 1)
                // The badge count is refreshed only when at least one row was updated.
                if (contentResolver.update(ContentUris.withAppendedId(Provider.threadUri, threadId), values, null, null) > 0) {
                    MessageNotifier.updateBadgeCount(this)
                }

                // A failure to start ChatHeadService is swallowed so the remaining read steps
                // still run.
                try {
                    startService(
                        Intent(this, ChatHeadService::class.java)
                            .putExtra("remove", true)
                            .putExtra("threadId", threadId)
                    )
                } catch (ex: java.lang.Exception) {
                }

                // Telegram messages are marked viewed only when Telegram is configured and the
                // network is up.
                if (app.telegram.isConfigured && app.isNetworkConnected()) {
                    val tgUser: User? = app.telegram.findUserByThreadId(threadId)
                    if (tgUser != null) {
                        val transportIds: MutableList<Long> = ArrayList()
                        // Collects system_id for this thread's notified rows with transport_type
                        // 4. These are passed to TdApi.ViewMessages together with the user's id.
                        contentResolver.query(
                            ContentUris.withAppendedId(Provider.threadUri, threadId),
                            arrayOf("system_id"),
                            "transport_type=4 AND _id IN (" + app.prefs.notificationMessageIds.joinToString() + ")",
                            null,
                            null)?.use { cr ->
                            while (cr.moveToNext()) {
                                transportIds.add(cr.getLong(0))
                            }
                        }
                        app.telegram.sendRequest(TdApi.ViewMessages(tgUser.userId, 0L, transportIds.toLongArray(), true), null)
                    }
                }

                // Runs last because the Telegram query above still needs the stored ids that this
                // call prunes.
                removeNotifications(threadId.toString())
            }
        }
    }
}
