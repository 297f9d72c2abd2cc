// Stand-in for androidx.core.app.ActivityRecreator.LifecycleCheckCallbacks: notes when the old activity instance goes away.
package app.runnable

import android.app.Activity
import android.app.Application
import android.os.Bundle

class RecreateLifecycleCallbacks(activity: Activity) : Application.ActivityLifecycleCallbacks {
    var currentlyRecreatingToken: Any? = null
    private var activity: Activity? = activity
    private val recreatingHashCode = activity.hashCode()
    private var started = false
    private var destroyed = false
    private var stopQueued = false

    override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(a: Activity) {
        if (activity === a) started = true
    }

    override fun onActivityResumed(a: Activity) {}

    /** The old instance pausing while being recreated gets stopped through the activity thread. */
    override fun onActivityPaused(a: Activity) {
        if (destroyed && !stopQueued && !started) {
            val token = currentlyRecreatingToken ?: return
            if (a.hashCode() == recreatingHashCode) {
                stopQueued = true
                AuthUpdateHandler.mainHandler.postAtFrontOfQueue {
                    try {
                        AuthUpdateHandler.performStopActivity3ParamsMethod?.invoke(AuthUpdateHandler.mainThreadField.get(a), token, false, "AppCompat recreation")
                            ?: AuthUpdateHandler.performStopActivity2ParamsMethod?.invoke(AuthUpdateHandler.mainThreadField.get(a), token, false)
                    } catch (t: Throwable) {
                    }
                }
                activity = null
            }
        }
    }

    override fun onActivityStopped(a: Activity) {}

    override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(a: Activity) {
        if (activity === a) {
            activity = null
            destroyed = true
        }
    }
}
