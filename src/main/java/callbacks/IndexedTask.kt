package callbacks

import app.tasks.ScheduledCall

/** Kind 12: a call that has started leaves its channel's pending calls. Other kinds have no work of their own. */
class IndexedTask(private val call: ScheduledCall, @JvmField val kind: Int) : Runnable {
    override fun run() {
        if (kind == 12) {
            val pending = call.channel.pendingCalls
            synchronized(pending) { pending.remove(call) }
        }
    }
}
