package app.tasks

import java.util.concurrent.Executor

/** A call waiting to start on its channel (one of the channel's pending calls), whose settings name the executor its callbacks run on. */
abstract class ScheduledCall {
    abstract val channel: Channel

    class Channel(@JvmField val settings: Settings) {
        @JvmField val pendingCalls: MutableSet<ScheduledCall> = LinkedHashSet()
    }

    class Settings(@JvmField val executor: Executor)
}
