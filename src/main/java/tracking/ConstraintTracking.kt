package tracking

import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import scheduling.ConstraintScheduler

/**
 * WorkManager's constraint listening as the greedy scheduler uses it: the job hands the scheduler's
 * tracked specs to its tracker, and once cancelled hands them over again without [spec].
 */
object ConstraintTracking {
    @JvmStatic
    fun start(tracker: Any, spec: WorkSpec, dispatcher: CoroutineDispatcher, scheduler: ConstraintScheduler): Job =
        CoroutineScope(dispatcher).launch {
            try {
                track(tracker, scheduler, null)
                awaitCancellation()
            } finally {
                track(tracker, scheduler, spec.id)
            }
        }

    private fun track(tracker: Any, scheduler: ConstraintScheduler, dropped: String?) {
        val specs = synchronized(scheduler.lock) { scheduler.trackedSpecs.values.filter { it.id != dropped } }
        (tracker as WorkConstraintsTracker).replace(specs)
    }
}
