// Stands in for WorkManager 2.9's WorkConstraintsTracker.listen: tells a listener whether a spec's constraints hold each time a tracker changes, until the job ends.
package tracking

import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec
import constraints.ConstraintsChecker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

object ConstraintListening {
    fun interface Listener {
        fun onConstraintsStateChanged(spec: WorkSpec, met: Boolean)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun listen(checker: ConstraintsChecker, spec: WorkSpec, dispatcher: CoroutineDispatcher, listener: Listener): Job =
        CoroutineScope(dispatcher).launch {
            callbackFlow {
                val onChange = ConstraintListener<Any?> { trySend(checker.areAllMet(spec)) }
                val trackers = with(checker.trackers) {
                    listOf(batteryChargingTracker, batteryNotLowTracker, storageNotLowTracker, networkStateTracker)
                } as List<ConstraintTracker<Any?>>
                trackers.forEach { it.addListener(onChange) }
                awaitClose { trackers.forEach { it.removeListener(onChange) } }
            }.distinctUntilChanged().collect { listener.onConstraintsStateChanged(spec, it) }
        }
}
