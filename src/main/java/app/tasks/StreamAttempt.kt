package app.tasks

import rpc.CallStatus

/** One attempt of a hedged call and the stream it runs on. */
class StreamAttempt(@JvmField val stream: Stream) {
    interface Stream {
        fun start(listener: AttemptListener)

        fun cancel(status: CallStatus)
    }
}
