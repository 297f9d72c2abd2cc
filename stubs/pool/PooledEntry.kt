// Stands in for a pooled entry whose data and state are cleared before it goes back to its pool.
package pool

class PooledEntry {
    @JvmField var data: Any? = null
    @JvmField var state: Any? = null
}
