// Stands in for the standard library's CompletedContinuation marker (internal there).
package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class CacheFormat private constructor() : Continuation<Any?> {
    override val context: CoroutineContext get() = error("This continuation is already complete")

    override fun resumeWith(result: Result<Any?>) = error("This continuation is already complete")

    override fun toString(): String = "This continuation is already complete"

    companion object {
        @JvmField val INSTANCE = CacheFormat()
    }
}
