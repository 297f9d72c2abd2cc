/*
 * Owns one socket connection that exchanges line-based JSON. The constructor opens a UTF-8 reader
 * and a writer on the socket and builds a reader thread, which runs only after start is called.
 * sendMessage writes one Gson-encoded message per line, and stop shuts down the socket, the reader
 * and the thread. Callers set the nullable listener and callback fields. fireClosed reports a lost
 * connection only while running is still true, so failures after stop stay silent.
 */
package zalvinia

import com.google.gson.Gson
import app.util.ErrorLogger
import com.soltetix.messenger.App
import com.soltetix.messenger.zalvinia.`ZalviNiaComm$Companion$Msg`
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.Socket

class ZalviNiaComm {

    val app: App
    var running: Boolean
    var messageListener: ZalviNiaTextHandler? = null
    var errorListener: ZalviNiaTextHandler? = null
    var statusListener: ZalviNiaTextHandler? = null
    var multimediaHandler: MultimediaReceivedHandler? = null
    val reader: BufferedReader
    val writer: PrintWriter
    var closeCallback: DelayedStartTask? = null
    val readerThread: Thread
    private val socket: Socket

    constructor(app: App, socket: Socket) {
        this.running = true
        this.app = app
        this.socket = socket
        this.reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
        this.writer = PrintWriter(socket.getOutputStream())
        this.readerThread = Thread(AdRefreshRunnable(this, 27 /* 0x1b */), "ZalviNiaComm")
    }

    fun start() = readerThread.start()

    fun stop() {
        this.running = false
        val reader = reader
        try {
            // Closing the socket unblocks a read still pending, which holds the reader's lock
            // until it returns, so the reader can then be closed.
            socket.close()
            reader.close()
        } catch (e: Throwable) {
            ErrorLogger.log(
                 (e )
            )
        }
        // A thread joining itself would wait forever, so the reader thread is interrupted and
        // joined only when stop is called from another thread.
        if ((Thread.currentThread() != readerThread)) {
            try {
                readerThread.interrupt()
                readerThread.join()
            } catch (e: Throwable) {
                ErrorLogger.log(
                    (e )
                )
            }
        }
    }

    fun fireClosed() {
        if (running) {
            closeCallback?.invoke()
        }
    }

    fun sendMessage(msg: `ZalviNiaComm$Companion$Msg`): Boolean {
        try {
            // Holding the writer's lock keeps lines from concurrent senders from interleaving.
            synchronized(writer) {
                val json: String = Gson()
                    .toJson(msg)
                writer.println(json)
                writer.flush()
                // PrintWriter swallows IOExceptions, so checkError is the only sign that the write
                // failed.
                if (writer.checkError()) {
                    throw IOException("write failed")
                }
            }
            return true
        } catch (ioe: IOException) {
            com.bumptech.glide.c_2.o("ZalviNiaComm.sendMessage", ioe)
            fireClosed()
            return false
        }
    }
}
