// Stands in for the standard library's SequenceBuilderIterator (private there): a sequence whose next value a suspended block yields.
package sequences

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

class StepIterator : Iterator<Any?>, Continuation<Any?> {
    private var ready = false
    private var done = false
    private var nextValue: Any? = null
    @JvmField var nextStep: Continuation<Any?>? = null

    suspend fun yield(value: Any?) {
        nextValue = value
        ready = true
        suspendCoroutineUninterceptedOrReturn<Unit> { c ->
            @Suppress("UNCHECKED_CAST")
            nextStep = c as Continuation<Any?>
            COROUTINE_SUSPENDED
        }
    }

    override fun hasNext(): Boolean {
        while (!ready && !done) {
            val step = nextStep ?: throw IllegalStateException("No step to resume")
            nextStep = null
            step.resume(Unit)
        }
        return ready
    }

    override fun next(): Any? {
        if (!hasNext()) throw NoSuchElementException()
        ready = false
        return nextValue.also { nextValue = null }
    }

    override val context: CoroutineContext get() = EmptyCoroutineContext

    override fun resumeWith(result: Result<Any?>) {
        result.getOrThrow()
        done = true
    }
}
