// Stands in for a library's merged task that a controller posts to its own handler: it runs the controller's step [kind].
package tasks

import android.os.Handler

class ControllerTask(private val controller: Controller, private val kind: Int) : Runnable {
    /** Runs its steps on the thread of [dispatcher]. */
    abstract class Controller(@JvmField val dispatcher: Handler) {
        abstract fun runStep(kind: Int)
    }

    override fun run() = controller.runStep(kind)
}
