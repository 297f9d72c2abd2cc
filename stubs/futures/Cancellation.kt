// Stands in for a future's cancelled state (AbstractFuture.Cancellation, not public there).
package futures

class Cancellation(@JvmField val wasInterrupted: Boolean, @JvmField val cause: Throwable?)
