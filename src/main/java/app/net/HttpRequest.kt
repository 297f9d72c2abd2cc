package app.net

import app.dialog.DownloadCallback
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ExecutorService

/**
 * One HTTP request over HttpURLConnection: a GET, or a form POST when params hold values. The body
 * is read after execute() through saveTo, openStream or getInputStream; close() disconnects.
 */
class HttpRequest(val url: String) : Closeable {
    val headers = LinkedHashMap<String, String>()
    val params = LinkedHashMap<String, String>()
    var callback: DownloadCallback? = null
    var statusCode = 0
    var errorMessage: String? = null
    var responseMessage: String? = null
        private set
    private var connection: HttpURLConnection? = null

    val responseCode: Int get() = statusCode

    fun execute() {
        val c = URL(url).openConnection() as HttpURLConnection
        connection = c
        for ((k, v) in headers) c.setRequestProperty(k, v)
        if (params.isNotEmpty()) {
            val body = params.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }.toByteArray()
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(body) }
        }
        statusCode = c.responseCode
        responseMessage = c.responseMessage
    }

    fun getHeader(name: String): String? = connection?.getHeaderField(name)

    fun getInputStream(): InputStream = connection!!.let { if (it.responseCode >= 400) it.errorStream else it.inputStream }

    fun openStream(): InputStream? = connection?.let { getInputStream() }

    /** Copies the body to [out], telling the callback how far it got of [length] (-1: unknown). */
    fun copy(input: InputStream, out: OutputStream, length: Int) {
        val buf = ByteArray(8192)
        var done = 0
        while (true) {
            val n = input.read(buf)
            if (n < 0) break
            out.write(buf, 0, n)
            done += n
            callback?.onDownloadProgress(done, length)
        }
    }

    fun saveTo(file: File) {
        val length = getHeader("Content-Length")?.toIntOrNull() ?: -1
        getInputStream().use { input -> FileOutputStream(file).use { copy(input, it, length) } }
    }

    override fun close() {
        connection?.disconnect()
        connection = null
    }

    companion object {
        /** The shared pool requests run on, made by the first caller that needs it. */
        @JvmStatic var executor: ExecutorService? = null
    }
}
