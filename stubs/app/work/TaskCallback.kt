// Stands in for WorkManager's renamed Scheduler as its processor calls it once a work item has run: the item is dropped from the scheduler.
package app.work

import androidx.work.impl.Scheduler

interface TaskCallback : Scheduler {
    fun onResult(id: String) = cancel(id)
}
