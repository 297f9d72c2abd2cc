// Stands in for kotlinx.coroutines' renamed MutexImpl.CancellableContinuationWithOwner: a lock waiter and the owner it locks for.
package app.sync

import kotlinx.coroutines.CancellableContinuation

class OwnedContinuation(@JvmField val continuation: CancellableContinuation<Unit>, @JvmField val owner: Any?)
