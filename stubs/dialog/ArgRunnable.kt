// Stands in for a merged two-argument runnable; kind 10 is ConstraintTrackingWorker's step that takes over its delegate's result.
package dialog

import androidx.work.ListenableWorker
import com.google.common.util.concurrent.ListenableFuture
import workimpl.ConstraintTrackingWorker

class ArgRunnable(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        if (kind != 10) return
        val worker = first as ConstraintTrackingWorker
        synchronized(worker.b) {
            if (worker.c) worker.future.set(ListenableWorker.Result.retry())
            else worker.future.setFuture(second as ListenableFuture<*>)
        }
    }
}
