/*
 * A factory that builds a SemaphoreSegment from an id and the previous segment, passing 0.
 */
package app.sync

object CreateSegmentFunctionA : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?) = SemaphoreSegment(id, prev, 0)
}
