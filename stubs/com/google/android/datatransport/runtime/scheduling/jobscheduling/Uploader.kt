// Stand-in for datatransport's uploader and work initializer: the backend is Google's server, so an upload attempt only records its failure and the events stay stored.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

class Uploader(private val store: EventStore, private val metrics: ClientHealthMetricsStore) {
    companion object {
        @JvmStatic
        fun e(uploader: Uploader, events: Iterable<*>): Any? {
            uploader.store.recordFailure(events)
            return null
        }

        @JvmStatic
        fun h(uploader: Uploader, droppedCounts: HashMap<String, Int>): Any? {
            for ((name, count) in droppedCounts) uploader.metrics.recordLogEventDropped(name, count)
            return null
        }

        @JvmStatic
        fun executeGuarded(uploader: Uploader): Any? = uploader.store.cleanUp()
    }
}

/** Hands every context with stored events to the scheduler. */
class WorkInitializer(
    private val guard: SynchronizationGuard,
    private val store: EventStore,
    private val schedule: (TransportContext) -> Unit,
) {
    companion object {
        @JvmStatic
        fun executeGuarded(initializer: WorkInitializer): Any? {
            for (context in initializer.store.loadActiveContexts()) initializer.schedule(context)
            return null
        }

        @JvmStatic
        fun b(initializer: WorkInitializer) {
            initializer.guard.runCriticalSection { executeGuarded(initializer) }
        }
    }
}
