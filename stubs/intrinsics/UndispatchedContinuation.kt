// Stands in for the standard library's frame that starts a suspend function with a receiver in an empty context.
package intrinsics

import coroutine.BaseContinuation
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class UndispatchedContinuation(
    completion: Continuation<Any?>,
    private val receiver: Any?,
    private val block: Function2<Any?, Any?, Any?>,
) : BaseContinuation(completion) {
    private var label = 0

    override val context: CoroutineContext get() = EmptyCoroutineContext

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
