package app.sync

// Releases the mutex again when the waiting continuation is cancelled.
class CancelHandler(
    val mutex: MutexImpl,
    val continuation: OwnedContinuation,
    val kind: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        when (kind) {
            0 -> {
                mutex.unlock(null)
            }

            else -> {
                // Clears the recorded owner before unlocking, so the unlock runs with a null
                // owner.
                MutexImpl.ownerUpdater.set(mutex, null)
                mutex.unlock(null)
            }
        }
    }
}
