// Stands in for the standard library's frame that starts a suspend function with a receiver in an empty context.
package intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

class UndispatchedContinuation(
    completion: Continuation<Any?>,
    receiver: Any?,
    block: Function2<Any?, Any?, Any?>,
) : DispatchedContinuation(completion, EmptyCoroutineContext, block, receiver)
