package app.notify

import com.soltetix.messenger.App
import com.soltetix.messenger.LocalNotificationWorker

/**
 * Start-up work run off the main thread (kind 0): each start moves the local reminder
 * notification ("reminder" channel) to a day after this start.
 */
class AppStartupTask(val app: App, val startCount: Int, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        app.scheduleWork(System.currentTimeMillis() + REMINDER_DELAY, LocalNotificationWorker::class.java, "reminder", null)
        return null
    }

    companion object {
        const val REMINDER_DELAY = 24 * 60 * 60 * 1000L
    }
}
