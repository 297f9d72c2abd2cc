// Stands in for WorkManager 2.9's WorkManagerImpl as the copied ConstraintTrackingWorker uses it: database, constraint trackers, task executor.
package runtime

import android.content.Context
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import model.WorkTaskExecutor

class WorkRuntime private constructor(impl: WorkManagerImpl) {
    val database: WorkDatabase = impl.workDatabase
    val trackers: Trackers = Trackers.getInstance(impl.applicationContext, impl.workTaskExecutor)
    val workTaskExecutor = WorkTaskExecutor(impl.workTaskExecutor.backgroundExecutor)

    companion object {
        @Volatile
        private var instance: WorkRuntime? = null

        @JvmStatic
        fun getInstance(context: Context): WorkRuntime =
            instance ?: synchronized(this) {
                instance ?: WorkRuntime(WorkManagerImpl.getInstance(context)).also { instance = it }
            }
    }
}
