// Stands in for Glide's renamed DiskCacheWriteLocker.WriteLock: a lock and how many threads wait on it.
package locks

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class WriteLock {
    @JvmField val lock: Lock = ReentrantLock()
    @JvmField var interestedThreads: Int = 0
}
