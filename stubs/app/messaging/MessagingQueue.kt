// Stand-in for kotlinx.coroutines' producer coroutine: the channel a producer fills, drained on completion.
package app.messaging

import app.channels.ChannelClosed
import java.util.concurrent.ConcurrentLinkedQueue

class MessagingQueue {
    val channel = Channel()

    class Channel {
        private val elements = ConcurrentLinkedQueue<Any>()
        private var closed: ChannelClosed? = null

        /** Closes the channel; cancel also drops the queued elements. */
        fun closeOrCancel(cancel: Boolean, cause: Throwable?) {
            if (cancel) elements.clear()
            if (closed == null) closed = ChannelClosed(cause)
        }

        fun poll(): Any? = elements.poll() ?: closed
    }
}
