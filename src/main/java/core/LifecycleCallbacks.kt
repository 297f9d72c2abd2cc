package core

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.soltetix.messenger.App
import java.lang.ref.WeakReference

/** Keeps App's list of live activities and its count of started ones; the first start and the last stop tell the app it was opened or left. */
class LifecycleCallbacks(private val app: App) : Application.ActivityLifecycleCallbacks {
    private val handler = Handler(Looper.getMainLooper())

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(app.activities) { app.activities.add(WeakReference(activity)) }
    }

    /** The first started activity means the app was opened. */
    override fun onActivityStarted(activity: Activity) {
        if (app.retryCount++ == 0) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.soltetix.messenger.ACTION_APP_OPENED"))
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    /** The count drops a moment later, so an activity replacing another (or recreated) doesn't look like leaving the app. */
    override fun onActivityStopped(activity: Activity) {
        handler.postDelayed({
            if (app.retryCount > 0 && --app.retryCount == 0) {
                LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.soltetix.messenger.ACTION_APP_BACKGROUNDED"))
            }
        }, 1000L)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(app.activities) { app.activities.removeAll { it.get().let { a -> a == null || a === activity } } }
    }
}
