/*
 * Builds a SemaphoreSegment from an id and its predecessor, passing 0, the same as
 * CreateSegmentFunctionA.
 */
package app.sync

object CreateSegmentFunctionB : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?) = SemaphoreSegment(id, prev, 0)
}
