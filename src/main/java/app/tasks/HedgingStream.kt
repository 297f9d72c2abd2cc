package app.tasks

import messages.MessageSource
import rpc.Headers
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicInteger

/** A call sent as several hedged attempts; the first to answer wins. */
abstract class HedgingStream {
    @JvmField val lock = Any()
    @JvmField var state = HedgingState(ArrayList(), emptyList(), emptyList(), null, false, false, false, 0)
    @JvmField var scheduledHedging: com.bumptech.glide.manager.s_2? = null

    abstract val listener: Listener
    abstract val throttle: Throttle?
    abstract val hedgingPolicy: Policy
    abstract val scheduledExecutor: ScheduledExecutorService
    abstract val callExecutor: Executor

    abstract fun canHedge(state: HedgingState): Boolean

    abstract fun newAttempt(attemptCount: Int, isTransparentRetry: Boolean): StreamAttempt?

    abstract fun drain(attempt: StreamAttempt)

    interface Listener {
        fun onHeaders(headers: Headers)

        fun onMessages(messages: MessageSource)
    }

    class Throttle(@JvmField val threshold: Int, initialTokens: Int) {
        @JvmField val tokens = AtomicInteger(initialTokens)
    }

    class Policy(@JvmField val delayNanos: Long)
}
