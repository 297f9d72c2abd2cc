/*
 * Routes output bytes to one of two targets, chosen by the constructor: mode 0 sends them to a
 * BufferSink through writeBytes, and mode 1 forwards each call to a FileOutputStream. In mode 0,
 * every write ends up in the three-argument write, because the base class's whole-array write and
 * this class's one-byte write both call it.
 */
package app.tasks

import java.io.FileOutputStream
import java.io.OutputStream

class DelegatingOutputStream : OutputStream {

    @JvmField val mode: Int
    @JvmField val target: Any?

    constructor(sink: BufferSink) : super() {
        mode = 0
        target = sink
    }

    constructor(b: FileOutputStream) : super() {
        mode = 1
        target = b
    }

    override fun flush() {
        if (mode == 1) {
            val b = target as FileOutputStream
            b.flush()
        } else {
            // OutputStream's own flush does nothing, so in mode 0 there is nothing buffered here
            // to push out.
            super.flush()
        }
    }

    override fun close() {
        if (mode == 1) {
            // the wrapped file stream is left open
        } else {
            super.close()
        }
    }

    override fun write(b: ByteArray) {
        if (mode == 1) {
            val file = target as FileOutputStream
            file.write(b)
        } else {
            super.write(b)
        }
    }

    final override fun write(i: Int) {
        if (mode == 1) {
            val b = target as FileOutputStream
            b.write(i)
        } else {
            // Puts the low eight bits of i into a one-byte array so that the sink branch of the
            // three-argument write handles it.
            this.write(ByteArray(1) { i.toByte() }, 0, 1)
        }
    }

    final override fun write(b: ByteArray, off: Int, len: Int) {
        if (mode == 1) {
            val file = target as FileOutputStream
            file.write(b, off, len)
        } else {
            val sink = target as BufferSink
            // writeBytes takes the offset and length before the array, unlike OutputStream's own
            // order.
            sink.writeBytes(off, len, b)
        }
    }
}
