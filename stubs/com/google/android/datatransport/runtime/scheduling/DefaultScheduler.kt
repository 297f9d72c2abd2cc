// Stand-in for datatransport's scheduler: stores each event under the guard and reports the outcome to the callback.
package com.google.android.datatransport.runtime.scheduling

import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

class DefaultScheduler(private val guard: SynchronizationGuard, private val store: EventStore) {
    companion object {
        @JvmStatic
        fun a(scheduler: DefaultScheduler, context: TransportContext, event: EventInternal): Any? {
            scheduler.store.persist(context, event)
            return null
        }

        @JvmStatic
        fun b(scheduler: DefaultScheduler, context: TransportContext, callback: TransportScheduleCallback, event: EventInternal) {
            try {
                scheduler.guard.runCriticalSection { a(scheduler, context, event) }
                callback.onSchedule(null)
            } catch (e: Exception) {
                callback.onSchedule(e)
            }
        }
    }
}
