package sync

import android.content.Context
import app.sms.ChannelSetup

object SyncScheduler {
    /** Brings the app's copy of a thread up to date with the system store; returns how many messages were added. */
    @JvmStatic
    fun syncThread(context: Context, threadId: Long): Int = ChannelSetup.syncThread(context, threadId)
}
