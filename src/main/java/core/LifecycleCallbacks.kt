package core

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.soltetix.messenger.App
import java.lang.ref.WeakReference

/** Keeps App's list of live activities and its count of started ones; the last stop tells the app it went to the background. */
class LifecycleCallbacks(private val app: App) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(app.activities) { app.activities.add(WeakReference(activity)) }
    }

    override fun onActivityStarted(activity: Activity) {
        app.retryCount++
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (app.retryCount > 0 && --app.retryCount == 0) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.soltetix.messenger.ACTION_APP_BACKGROUNDED"))
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(app.activities) { app.activities.removeAll { it.get().let { a -> a == null || a === activity } } }
    }
}
