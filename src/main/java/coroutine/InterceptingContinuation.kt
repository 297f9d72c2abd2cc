/*
 * Gives a continuation lazily cached interception: the first call to intercepted wraps it in a
 * DispatchedContinuation when the context holds an interceptor, uses the continuation itself
 * otherwise, and keeps the result. releaseIntercepted detaches any reusable cancellable
 * continuation and leaves a marker in the cache.
 */
package coroutine

import H3.CoroutineContext
import H3.Continuation2
import H3.ContinuationInterceptor
import H3.InterceptorKey
import Z3.CancellableContinuationImpl
import Z3.CoroutineDispatcher
import concurrent.DispatchedContinuation
import concurrent.DispatchedSymbols

abstract class InterceptingContinuation(
    continuation: Continuation2?,
    context: CoroutineContext?
) : BaseContinuation(continuation) {

    /**
     * Takes the context of the given continuation; a null continuation leaves it null, and the
     * context getter then throws.
     */
    constructor(continuation: Continuation2?) : this(continuation, continuation?.context)

    private val _context = context

    @Transient
    private var intercepted: Continuation2? = null

    override val context: CoroutineContext
        get() = _context!!

    fun intercepted(): Continuation2 =
        intercepted
            ?: ((context[InterceptorKey.INSTANCE] as ContinuationInterceptor?)
                ?.let { DispatchedContinuation(it as CoroutineDispatcher, this) } ?: this)
                .also { intercepted = it }


    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Nothing needs releasing when interception never ran or returned the continuation itself.
        if (intercepted != null && intercepted !== this) {
            context[InterceptorKey.INSTANCE]!! as ContinuationInterceptor
            val dispatched = intercepted as DispatchedContinuation
            // wait while the reusable continuation is being claimed
            while (DispatchedContinuation.REUSABLE_CONTINUATION.get(dispatched) === DispatchedSymbols.REUSABLE_CLAIMED) {
            }
            (DispatchedContinuation.REUSABLE_CONTINUATION.get(dispatched) as? CancellableContinuationImpl)?.detachChild()
        }
        this.intercepted = CacheFormat.INSTANCE
    }
}
