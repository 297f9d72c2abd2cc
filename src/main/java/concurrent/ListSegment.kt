package concurrent

/** A segment of a lock-free linked list of segments (kotlinx.coroutines' Segment): its id and links. */
abstract class ListSegment(@JvmField val id: Long, prev: ListSegment?) : LockFreeLinkedListNode(prev)
