// Stands in for kotlinx.coroutines' LimitedDispatcher (internal there): runs at most parallelism tasks at once on dispatcher.
package dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class LimitedDispatcher(@JvmField val dispatcher: CoroutineDispatcher, private val parallelism: Int) : CoroutineDispatcher() {
    private val queue = ConcurrentLinkedQueue<Runnable>()
    private var running = 0
    private val lock = Any()

    fun nextTask(): Runnable? = synchronized(lock) {
        queue.poll().also { if (it == null) running-- }
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        synchronized(lock) {
            queue.add(block)
            if (running >= parallelism) return
            running++
        }
        dispatcher.dispatch(this, Worker())
    }

    private inner class Worker : Runnable {
        @OptIn(InternalCoroutinesApi::class)
        override fun run() {
            while (true) {
                val task = nextTask() ?: return
                try {
                    task.run()
                } catch (e: Throwable) {
                    handleCoroutineException(EmptyCoroutineContext, e)
                }
            }
        }
    }
}
