/*
 * Base for suspend lambdas that records their arity and, until a completion is attached, renders
 * toString through Reflection.
 */
package coroutine

import H3.Continuation2
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class LambdaContinuation(override val arity: Int, continuation: Continuation2?):
    InterceptingContinuation(continuation),
    FunctionBase<Any?> {
    override fun toString(): String =
        if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
}
