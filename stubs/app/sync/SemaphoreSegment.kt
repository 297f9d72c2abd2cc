// Stands in for kotlinx.coroutines' renamed SemaphoreSegment: one block of a semaphore's waiter queue.
package app.sync

import java.util.concurrent.atomic.AtomicReferenceArray

class SemaphoreSegment(@JvmField val id: Long, @JvmField val prev: SemaphoreSegment?, pointers: Int) {
    @JvmField val pointers = java.util.concurrent.atomic.AtomicInteger(pointers)
    @JvmField val acquirers = AtomicReferenceArray<Any?>(SEGMENT_SIZE)

    companion object {
        const val SEGMENT_SIZE = 16
    }
}
