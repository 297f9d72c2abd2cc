package conversation

import android.app.Activity

/** Closes the screen once its animation has run. */
class ActivityTask(private val activity: Activity, @JvmField val kind: Int) : Runnable {
    override fun run() {
        if (!activity.isFinishing) activity.finish()
    }
}
