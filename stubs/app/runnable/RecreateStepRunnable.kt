// Stand-in for androidx.core.app.ActivityRecreator's posted steps: 0 records the token, 1 unregisters the callbacks.
package app.runnable

import android.app.Application

class RecreateStepRunnable private constructor(
    private val step: Int,
    private val callbacks: RecreateLifecycleCallbacks,
    private val token: Any?,
    private val application: Application?,
) : Runnable {
    constructor(step: Int, callbacks: Application.ActivityLifecycleCallbacks, token: Any?) :
        this(step, callbacks as RecreateLifecycleCallbacks, token, null)

    @Suppress("UNUSED_PARAMETER")
    constructor(application: Application, step: Int, callbacks: Application.ActivityLifecycleCallbacks, unused: Boolean) :
        this(step, callbacks as RecreateLifecycleCallbacks, null, application)

    override fun run() {
        if (step == 0) callbacks.currentlyRecreatingToken = token
        else application?.unregisterActivityLifecycleCallbacks(callbacks)
    }
}
