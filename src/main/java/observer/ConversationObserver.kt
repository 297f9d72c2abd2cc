package observer

import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import com.soltetix.messenger.db.SyncService

/** The device's conversations changed (another app, or the system): the app's copy syncs again. */
class ConversationObserver(private val context: Context, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        try {
            context.startService(Intent(context, SyncService::class.java))
        } catch (e: IllegalStateException) {
            // Not allowed while the app is in the background; the next start syncs.
        }
    }
}
