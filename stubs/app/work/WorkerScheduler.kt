// Stands in for WorkManager's renamed Schedulers: hands the eligible work to the schedulers.
package app.work

import androidx.work.Configuration
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase

object WorkerScheduler {
    @JvmStatic
    fun schedule(configuration: Configuration, database: WorkDatabase, callbacks: List<TaskCallback>) =
        Schedulers.schedule(configuration, database, callbacks)
}
