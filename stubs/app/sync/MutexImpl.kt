// Stands in for kotlinx.coroutines' renamed MutexImpl: a Mutex whose owner field can be cleared before unlocking.
package app.sync

import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class MutexImpl(private val mutex: Mutex = Mutex()) : Mutex by mutex {
    @Volatile
    @JvmField
    var owner: Any? = null

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val ownerUpdater: AtomicReferenceFieldUpdater<MutexImpl, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(MutexImpl::class.java, Any::class.java, "owner") as AtomicReferenceFieldUpdater<MutexImpl, Any?>
    }
}
