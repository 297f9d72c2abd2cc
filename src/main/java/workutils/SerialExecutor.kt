package workutils

import app.tasks.DispatchRunnable
import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs the tasks given to it one after another on [executor]. */
class SerialExecutor(private val executor: Executor) : Executor {
    @JvmField val lock = Any()
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    override fun execute(command: Runnable) {
        synchronized(lock) {
            tasks.add(DispatchRunnable(6, command, this))
            if (active == null) scheduleNext()
        }
    }

    /** Starts the next queued task; callers hold [lock]. */
    fun scheduleNext() {
        active = tasks.poll()?.also { executor.execute(it) }
    }
}
