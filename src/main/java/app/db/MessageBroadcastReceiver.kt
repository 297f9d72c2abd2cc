package app.db

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Kind 0 ignores the broadcast; any other kind increments the stored coin count. */
class MessageBroadcastReceiver (val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            // A receiver built with kind 0 ignores every broadcast.
            0 -> return
            else -> {
                // With no context there are no preferences to update, so the broadcast is dropped.
                if (context != null) {
                    com.bumptech.glide.c_2.e(context).let { app ->
                        app.prefs.coins++
                    }
                }
            }
        }
    }
}
