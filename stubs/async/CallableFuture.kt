// Stands in for a future a Callable completes (a trusted future task's result holder).
package async

import futures.SettableTaskFuture

class CallableFuture : SettableTaskFuture() {
    fun markCancelled() {
        cancel(false)
    }
}
