// Stands in for WorkManager's SettableFuture (created through a private constructor there): a future its owner sets once.
package futures

import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.ListenableFuture

open class SettableTaskFuture : AbstractFuture<Any?>() {
    /** Null while pending, a [Cancellation] once cancelled, else the result or its failure. */
    val value: Any?
        get() = when {
            isCancelled -> Cancellation(wasInterrupted(), null)
            !isDone -> null
            else -> try {
                get()
            } catch (e: Exception) {
                e.cause ?: e
            }
        }

    public override fun set(value: Any?): Boolean = super.set(value)

    public override fun setException(throwable: Throwable): Boolean = super.setException(throwable)

    public override fun setFuture(future: ListenableFuture<out Any?>): Boolean = super.setFuture(future)
}
