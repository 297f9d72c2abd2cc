package app.notify

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.soltetix.messenger.App
import com.soltetix.messenger.LocalNotificationWorker

/**
 * Start-up work run off the main thread (kind 0): each start moves the local reminder
 * notification ("reminder" channel) to a day after this start. When it is done the background
 * loading is over: App.loadingInBackground is cleared and the screens waiting for it are told.
 */
class AppStartupTask(val app: App, val startCount: Int, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        app.scheduleWork(System.currentTimeMillis() + REMINDER_DELAY, LocalNotificationWorker::class.java, "reminder", null)
        app.loadingInBackground = false
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.soltetix.messenger.ACTION_BACKGROUND_LOADING_FINISHED"))
        return null
    }

    companion object {
        const val REMINDER_DELAY = 24 * 60 * 60 * 1000L
    }
}
