/*
 * A zero-argument lambda that does nothing and returns Unit. Three shared instances differ only by
 * marker and serve as no-op callbacks.
 */
package app.chat.ui

import kotlin.jvm.internal.Lambda

class UnitLambda(arity: Int, val marker: Int) : Lambda<Unit>(arity), () -> Unit {
    override fun invoke() = Unit

    companion object {
        /**
         * JvmField exposes each instance as a plain static field to Java callers.
         */
        @JvmField
        val NOOP_FIRST = UnitLambda(0, 0)

        @JvmField
        val NOOP_SECOND = UnitLambda(0, 1)

        @JvmField
        val NOOP_THIRD = UnitLambda(0, 2)
    }
}
