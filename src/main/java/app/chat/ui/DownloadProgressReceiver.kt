/*
 * Receives broadcasts for a chat messages fragment, in one of two modes chosen by kind. Kind 0
 * reloads the fragment once a progress broadcast for either of two named resource files reports
 * 100. Any other kind sets scrollPosition to -1 when the broadcast's thread_id matches the host's
 * currentThreadId, so the next scroll restore goes to the last row.
 */
package app.chat.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.soltetix.messenger.chat.ChatMessagesFragment

class DownloadProgressReceiver(val chatFragment: ChatMessagesFragment, val kind: Int) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                if (intent == null || intent.action != "com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS") return

                if (intent.getStringExtra("com.soltetix.messenger.EXTRA_RES") != "emojione_android.ttf" &&
                    intent.getStringExtra("com.soltetix.messenger.EXTRA_RES") != "animated.zip") return

                val progress = intent.getIntExtra("com.soltetix.messenger.EXTRA_PROGRESS", -1)
                // A missing progress extra reads as -1, so it is ignored like any partial
                // progress.
                if (progress != 100) return

                chatFragment.reload(0)
            }
            else -> {
                val activity = chatFragment.activity
                if (activity != null
                        && activity is ChatBaseActivity
                        && intent!!.getLongExtra("thread_id", 0) == activity.currentThreadId) {
                    chatFragment.scrollPosition = -1
                }
            }
        }
    }

}
