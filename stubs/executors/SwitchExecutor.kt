// Stands in for WorkManager's direct executor (a merged executor with a kind): runs each task at once on the calling thread.
package executors

import java.util.concurrent.Executor

class SwitchExecutor(@JvmField val kind: Int) : Executor {
    override fun execute(command: Runnable) = command.run()
}
