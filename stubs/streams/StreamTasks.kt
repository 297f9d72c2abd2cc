// Stands in for a stream helper that reads a stream to its end, dropping what it reads.
package streams

import java.io.InputStream

object StreamTasks {
    @JvmStatic
    fun consume(input: InputStream) {
        val buffer = ByteArray(8192)
        while (input.read(buffer) >= 0) Unit
    }
}
