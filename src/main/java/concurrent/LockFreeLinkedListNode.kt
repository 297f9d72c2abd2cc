/*
 * Doubly linked node whose links change only through atomic field updaters, with no locks.
 * Subclasses say when a node counts as removed; remove then splices it out by joining its nearest
 * live neighbours with compare-and-set. If either neighbour is removed during the splice, the loop
 * starts over. A CLOSED marker in next reads as the end of the list.
 */
package concurrent

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class LockFreeLinkedListNode(prev: ListSegment?) {
    /**
     * lazySet is a cheaper, eventually visible write that drops the reference to the predecessor.
     */
    fun clearPrev() {PREV_UPDATER.lazySet(this, null)}

    fun getNext(): LockFreeLinkedListNode? {
        val next = NEXT_UPDATER.get(this)
        if (next === NodeMarkers.CLOSED) return null
        return next as LockFreeLinkedListNode?
    }

    fun remove(): Unit {
        if (getNext() == null) return // the last node is never unlinked
        loop@ while (true) { // lock-free retry loop
            // nearest predecessor that is not removed
            var prev = PREV_UPDATER.get(this) as LockFreeLinkedListNode?
            while (prev != null && prev.isRemoved()) prev = PREV_UPDATER.get(prev) as LockFreeLinkedListNode?
            // nearest successor that is not removed, or the last node
            var next: LockFreeLinkedListNode = getNext()!!
            while (next.isRemoved()) next = next.getNext() ?: break
            while (true) {
                val current = PREV_UPDATER.get(next)
                // A successor with a null prev is the head and keeps null; otherwise it now points
                // past this node.
                val newPrev = if (current == null) null else prev
                do {
                    if (PREV_UPDATER.compareAndSet(next, current, newPrev)) {
                        if (prev != null) NEXT_UPDATER.set(prev, next)
                        // A neighbour removed during the splice may be left linked, so the whole
                        // search restarts.
                        if (next.isRemoved() && next.getNext() != null || prev != null && prev.isRemoved()) continue@loop
                        return
                    }
                } while (PREV_UPDATER.get(next) === current)
            }
        }
    }

    abstract fun isRemoved(): Boolean
    companion object {
        @JvmField
        val NEXT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode::class.java, Any::class.java, "_next")
        @JvmField
        val PREV_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode::class.java, Any::class.java, "_prev")
    }

    @Volatile private var _next : Any? = null
    @Volatile private var _prev : Any? = prev
}
