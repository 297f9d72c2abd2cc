// Stands in for the standard library's frame that starts a suspend function with a receiver in a given context.
package intrinsics

import coroutine.BaseContinuation
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

open class DispatchedContinuation(
    completion: Continuation<Any?>,
    override val context: CoroutineContext,
    private val block: Function2<Any?, Any?, Any?>,
    private val receiver: Any?,
) : BaseContinuation(completion) {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? = when (label) {
        0 -> {
            label = 1
            result.getOrThrow()
            block(receiver, this)
        }
        1 -> {
            label = 2
            result.getOrThrow()
        }
        else -> error("This coroutine had already completed")
    }
}
