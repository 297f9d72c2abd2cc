// Stands in for kotlinx.coroutines' DispatchedContinuation (internal there): resumes the continuation through its dispatcher.
package concurrent

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class DispatchedContinuation(
    @JvmField val dispatcher: CoroutineDispatcher,
    @JvmField val continuation: Continuation<Any?>,
) : Continuation<Any?> {
    @Volatile @JvmField var reusableContinuation: Any? = null

    override val context: CoroutineContext get() = continuation.context

    override fun resumeWith(result: Result<Any?>) {
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, Runnable { continuation.resumeWith(result) })
        } else {
            continuation.resumeWith(result)
        }
    }

    companion object {
        @JvmField
        val REUSABLE_CONTINUATION: AtomicReferenceFieldUpdater<DispatchedContinuation, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation::class.java, Any::class.java, "reusableContinuation")
    }
}
