// Stands in for the renamed lambda that turns a log record into the bytes its transport sends.
package transport

import com.google.android.datatransport.Transformer

class EventTransformer(@JvmField val kind: Int) : Transformer<Any?, ByteArray> {
    override fun apply(input: Any?): ByteArray = input.toString().toByteArray()
}
