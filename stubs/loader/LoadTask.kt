// Stands in for androidx.loader's renamed AsyncTaskLoader.LoadTask: one background load and the loader it reports to.
package loader

import java.util.concurrent.atomic.AtomicBoolean

class LoadTask(@JvmField val loader: Host) {
    @JvmField val cancelled = AtomicBoolean()
    /** 1 pending, 2 running, 3 finished. */
    @JvmField var status = 1

    interface Host {
        fun dispatchOnCancelled(task: LoadTask, data: Any?)

        fun dispatchOnLoadComplete(task: LoadTask, data: Any?)
    }
}
