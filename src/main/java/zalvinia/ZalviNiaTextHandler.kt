/*
 * Callback on a ZalviNiaManager chosen by kind. Kind 0 takes a ZalviNiaAddress, stores it as the
 * manager's peer and sets status to 3. Any other kind takes received text and stores it as an
 * incoming message from that peer, so the peer must be set first. Storing inserts a row under the
 * provider's thread URI, then starts NotificationService for the new row and broadcasts the thread
 * id locally.
 */
package zalvinia

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.provider.Telephony
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.helpers.AppUtils
import com.soltetix.messenger.NotificationService
import com.soltetix.messenger.db.Provider

class ZalviNiaTextHandler(val manager: ZalviNiaManager, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o1: Any?): Any? {
            when (kind) {
                0 -> { val address: ZalviNiaAddress = o1 as ZalviNiaAddress
                    manager.peer = address
                    manager.status = 3 }
                else -> { val msg: String = o1 as String
                    com.bumptech.glide.c_2.n("ZalviNiaManager.onTextReceived", "ZALVINIA Received $msg")
                    val peer = manager.peer
                    // Text that arrives while no peer is set is not stored, notified or broadcast.
                    if (peer != null) {
                        com.bumptech.glide.c_2.n("ZalviNiaManager.onTextReceived", "ZALVINIA Received from $peer")
                        val number = peer.toString()
                        val app = manager.app

                        // The thread is looked up by the peer's full "first;second" string, the
                        // same value stored as the row's address.
                        val threadId = AppUtils.findIdByNumber(
                            app,
                            number)

                        val v = ContentValues(10).apply {
                            put(Telephony.TextBasedSmsColumns.TYPE, Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX)
                            put(Telephony.TextBasedSmsColumns.READ, 0)
                            put(Telephony.TextBasedSmsColumns.ADDRESS, peer.toString())
                            put("body", msg)
                            put("transport_type", 3)
                        }

                        val result = app.contentResolver.insert(
                            ContentUris.withAppendedId(
                            Provider.threadUri,
                            threadId), v)

                        com.bumptech.glide.c_2.n("ZalviNiaManager.onTextReceived", "ZALVINIA Message saved as $result")
                        // The id passed to NotificationService comes from the last segment of the
                        // inserted row's URI, or is 0 when insert returns null.
                        app.startService(
                            Intent(app, NotificationService::class.java)
                                .setAction("com.soltetix.messenger.ACTION_NOTIFY_MESSAGE")
                                .putExtra(
                                    "com.soltetix.messenger.EXTRA_ID",
                                    result?.lastPathSegment?.toLong() ?: 0L)
                        )
                        // Only receivers registered with this app's LocalBroadcastManager get this
                        // broadcast, which carries the thread id.
                        LocalBroadcastManager
                        .getInstance(app)
                        .sendBroadcast(
                            Intent("com.soltetix.messenger.ACTION_SMS_RECEIVED")
                                .putExtra("thread_id", threadId)
                        )
                    }
                }
            }
        return Unit
    }
}
