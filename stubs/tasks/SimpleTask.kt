// Stands in for Play services' renamed task implementation: a result or error set once, then its callbacks run.
package tasks

class SimpleTask {
    @JvmField val lock = Object()
    @JvmField var completed = false
    @JvmField var canceled = false
    @JvmField var result: Any? = null
    @JvmField var error: Exception? = null
    private val callbacks = ArrayList<(SimpleTask) -> Unit>()

    fun trySetResult(value: Any?): Boolean = complete { result = value }

    fun trySetCanceled(): Boolean = complete { canceled = true }

    /** Runs and drops the callbacks added so far; callers hold [lock]. */
    fun dispatchCallbacks() {
        val pending = ArrayList(callbacks)
        callbacks.clear()
        pending.forEach { it(this) }
    }

    private inline fun complete(set: () -> Unit): Boolean = synchronized(lock) {
        if (completed) return false
        completed = true
        set()
        lock.notifyAll()
        dispatchCallbacks()
        true
    }
}
