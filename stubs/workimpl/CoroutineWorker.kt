// Stands in for work-runtime-ktx's CoroutineWorker internals as the merged runnable uses them: a = its job, b = its result future.
package workimpl

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import futures.SettableTaskFuture
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

abstract class CoroutineWorker(context: Context, params: WorkerParameters) : ListenableWorker(context, params) {
    @JvmField val a: CompletableJob = Job()
    @JvmField val b = SettableTaskFuture()
}
