package sync

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object SyncUtils {
    /** A running SyncService listens for ACTION_RUNNING, so the broadcast finds a receiver only while it runs. */
    @JvmStatic
    fun isSyncRunning(context: Context): Boolean =
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.soltetix.messenger.db.ACTION_RUNNING"))
}
