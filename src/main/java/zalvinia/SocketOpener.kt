/*
 * Opens the TCP stream between two Wi-Fi Direct peers once their group exists. The foreground run
 * checks the state, drops any earlier server socket and switches to CONNECTING. It then hands a
 * background run to the app with an ActionCallback for its result. That background run either
 * listens on port 35467 or dials the given address on the same port, returning the socket or null.
 */
package zalvinia

import com.bumptech.glide.c_2
import com.soltetix.messenger.App
import ads.ActionCallback
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket

// Mode 0 prepares the connection and starts mode 1 in the background; mode 1 opens the socket and returns it
class SocketOpener private constructor(private val mode: Int, private val server: Boolean, private val manager: WifiDirectManager, private val address: InetAddress?) : () -> Any? {
    /**
     * Manager-first argument order selects mode 0 and the server-first constructor below selects
     * mode 1; argument order is the only difference.
     */
    constructor(manager: WifiDirectManager, server: Boolean, address: InetAddress?) : this(0, server, manager, address)

    constructor(server: Boolean, manager: WifiDirectManager, address: InetAddress?) : this(1, server, manager, address)

    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val state = manager.state as WifiDirectState
                if (state == WifiDirectState.GROUP_CREATED) {
                    manager.checkState("openSocket", WifiDirectState.GROUP_CREATED)
                    if (!server && address == null) {
                        c_2.n("WifiDirectManager.openSocket", "SEVERE: Missing connect information")

                        manager.setState(WifiDirectState.DISCOVER)
                        manager.registerServiceListeners()
                    } else {
                        // Closing the previous listener frees the fixed port for the background
                        // run.
                        val serverSocket = manager.serverSocket as ServerSocket?
                        if (serverSocket != null) {
                            try {
                                serverSocket.close()
                            } catch (e: Throwable) {
                                // a failed close of the previous server socket is ignored
                            }
                        }

                        manager.serverSocket = null
                        // CONNECTING is set before the background run starts, because the client
                        // loop retries only while the state stays CONNECTING.
                        manager.setState(WifiDirectState.CONNECTING)

                        val context = manager.context
                        App.runInBackground(SocketOpener(server, manager, address), ActionCallback(manager, 9))
                    }
                }

                return Unit
            }
            else -> {
                if (!server) {
                    while ((manager.state as WifiDirectState) == WifiDirectState.CONNECTING) {
                        try {
                            val socket = Socket()
                            // Each failed try waits up to 5 s to connect plus 1 s of pause, so
                            // retries come about every 6 s until the state changes.
                            socket.connect(InetSocketAddress(address, 35467), 5000)
                            return socket
                        } catch (e: IOException) {
                            c_2.n("WifiDirectManager.openSocket", "WARNING: Can't open client socket, retry...")

                            c_2.o("WifiDirectManager.openSocket", e)
                            Thread.sleep(1000)
                        }
                    }

                    return null
                }

                try {
                    val socket = ServerSocket(35467)
                    // After 15 s with no client, accept throws SocketTimeoutException, an
                    // IOException, so null is returned.
                    socket.soTimeout = 15000
                    // Kept on the manager so a later foreground run can close it.
                    manager.serverSocket = socket
                    return socket.accept()
                } catch (e: IOException) {
                    c_2.n("WifiDirectManager.openSocket", "SEVERE: Can't open server socket")

                    c_2.o("WifiDirectManager.openSocket", e)
                    return null
                }
            }
        }
    }
}
