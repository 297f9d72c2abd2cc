// Stand-in for datatransport's event store and client-health metrics: events and dropped-event counts kept in memory on the device.
package com.google.android.datatransport.runtime.scheduling.persistence

import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext

class EventStore {
    private val events = LinkedHashMap<TransportContext, MutableList<EventInternal>>()
    var failedUploads = 0
        private set

    @Synchronized
    fun persist(context: TransportContext, event: EventInternal) {
        events.getOrPut(context) { ArrayList() }.add(event)
    }

    @Synchronized
    fun loadActiveContexts(): List<TransportContext> = events.filterValues { it.isNotEmpty() }.keys.toList()

    @Synchronized
    fun recordFailure(events: Iterable<*>) {
        failedUploads += events.count()
    }

    /** Drops events older than a week; answers how many. */
    @Synchronized
    fun cleanUp(): Int {
        val limit = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000
        var removed = 0
        for (list in events.values) {
            val before = list.size
            list.removeAll { it.eventMillis < limit }
            removed += before - list.size
        }
        return removed
    }
}

class ClientHealthMetricsStore {
    private val dropped = HashMap<String, Int>()

    @Synchronized
    fun recordLogEventDropped(transportName: String, count: Int) {
        dropped[transportName] = (dropped[transportName] ?: 0) + count
    }

    @Synchronized
    fun loadClientMetrics(): Map<String, Int> = HashMap(dropped)
}
