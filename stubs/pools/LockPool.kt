// Stands in for Glide's DiskCacheWriteLocker.WriteLockPool (package-private there): keeps up to maxSize released locks for reuse.
package pools

import java.util.ArrayDeque

class LockPool(private val maxSize: Int) {
    private val pool = ArrayDeque<Any>()

    fun offer(lock: Any) {
        synchronized(pool) {
            if (pool.size < maxSize) pool.offer(lock)
        }
    }
}
