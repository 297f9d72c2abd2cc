package app.tasks

/** Takes the bytes an output stream writes. */
interface BufferSink {
    fun writeBytes(offset: Int, length: Int, bytes: ByteArray)
}
