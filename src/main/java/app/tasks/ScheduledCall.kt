package app.tasks

import java.util.concurrent.Executor

/** A call waiting to start on its channel, whose settings name the executor its callbacks run on. */
abstract class ScheduledCall {
    abstract val channel: Channel

    class Channel(@JvmField val settings: Settings)

    class Settings(@JvmField val executor: Executor)
}
