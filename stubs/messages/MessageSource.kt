// Stands in for gRPC's StreamListener.MessageProducer (renamed): hands out the received messages one by one.
package messages

import java.io.InputStream

interface MessageSource {
    fun next(): InputStream?
}
