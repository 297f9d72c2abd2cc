// Stands in for work's renamed CancelWorkRunnable: cancels the work queued under a tag.
package worktasks

import androidx.work.impl.utils.CancelWorkRunnable
import workimpl.WorkScheduler

class CancelWorkTask(
    private val scheduler: WorkScheduler,
    private val tag: String,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() = CancelWorkRunnable.forTag(tag, scheduler.impl).run()
}
