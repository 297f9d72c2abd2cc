package zalvinia

import android.content.Context
import android.content.IntentFilter
import android.net.wifi.p2p.WifiP2pManager
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest
import android.os.Looper
import ads.BackgroundActionTask
import app.action.EventReceiver
import app.ui.callbacks.CallbackDispatcher
import com.bumptech.glide.c_2
import java.net.ServerSocket
import java.net.Socket
import wifidirect.PeerRegistry

/**
 * Finds other devices running the app over Wi-Fi Direct service discovery (DNS-SD service
 * "ZalviNia" of type _sms_p2p._tcp, whose TXT record holds this device's "id" and "name"), forms a
 * group with the chosen one and opens the socket between them. Its events reach [listener].
 */
class WifiDirectManager(val context: Context, val deviceId: String, val deviceName: String) {
    var state = WifiDirectState.NONE
        private set
    val listener = TdLibUpdateListener()
    val stateHandler: Any get() = listener
    val wifiP2pManager: WifiP2pManager = context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
    var channel: WifiP2pManager.Channel? = null

    /** The device address a connection was asked for, until the group forms or the attempt fails. */
    var pendingAction: String? = null
    var serverSocket: ServerSocket? = null
    var socket: Socket? = null
    val receiver = EventReceiver(this, 10)
    private var serviceInfo: WifiP2pDnsSdServiceInfo? = null
    private var lookup: DnsSdLookupListener? = null

    /** The services found so far, by device address. */
    val peers: PeerRegistry get() = PeerRegistry(lookup?.recordsByAddress.orEmpty())

    fun setState(newState: WifiDirectState) {
        if (state == newState) return
        c_2.n("WifiDirectManager.setState", "INFO: $state -> $newState")
        state = newState
        listener.stateChanged(newState)
    }

    fun changeState(newState: WifiDirectState) = setState(newState)

    /** Logs when [name] runs outside the states from [min] to [max] (or [min] alone). */
    fun checkState(name: String, min: WifiDirectState, max: WifiDirectState = min) {
        if (state.isLessThan(min) || state.isGreaterThan(max)) c_2.n("WifiDirectManager.$name", "WARNING: called in state $state")
    }

    fun transition(name: String, from: WifiDirectState, to: WifiDirectState) = checkState(name, from, to)

    /** Stops discovery first, then runs [task]. */
    fun runTask(description: String, task: () -> Any?) = stopServiceDiscovery(description, task)

    fun start() {
        checkState("start", WifiDirectState.NONE)
        setState(WifiDirectState.INITIALIZING)
        val p2pChannel = wifiP2pManager.initialize(context, Looper.getMainLooper(), null)
        channel = p2pChannel
        val filter = IntentFilter(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        context.registerReceiver(receiver, filter)
        val info = WifiP2pDnsSdServiceInfo.newInstance("ZalviNia", "_sms_p2p._tcp", mapOf("id" to deviceId, "name" to deviceName))
        serviceInfo = info
        wifiP2pManager.addLocalService(p2pChannel, info, LogActionListener("add local service"))
        setState(WifiDirectState.DISCOVER)
        registerServiceListeners()
    }

    /** Listens for the other devices' services and starts a discovery round. */
    fun registerServiceListeners() {
        val p2pChannel = channel ?: return
        if (state != WifiDirectState.DISCOVER) return
        val found = DnsSdLookupListener(listOf("id", "name"), CallbackDispatcher(this, 1))
        lookup = found
        wifiP2pManager.setDnsSdResponseListeners(p2pChannel, found, found)
        wifiP2pManager.addServiceRequest(p2pChannel, WifiP2pDnsSdServiceRequest.newInstance(), LogActionListener("add service request"))
        wifiP2pManager.discoverServices(p2pChannel, LogActionListener("discover services"))
    }

    /** Ends service discovery and its listeners, then runs [next]. */
    fun stopServiceDiscovery(reason: String, next: () -> Any?) {
        c_2.n("WifiDirectManager.stopServiceDiscovery", "INFO: $reason")
        val p2pChannel = channel
        if (p2pChannel == null) {
            next()
            return
        }
        val clearListeners = BackgroundActionTask(this, p2pChannel) { next() }
        wifiP2pManager.clearServiceRequests(p2pChannel, LogActionListener("clear service requests", null, null) { clearListeners.invoke() })
    }

    /** The socket to the other device is open, or could not be opened (null): then discovery starts again. */
    fun onSocketOpened(opened: Socket?) {
        if (opened == null) {
            setState(WifiDirectState.DISCOVER)
            registerServiceListeners()
            return
        }
        socket = opened
        setState(WifiDirectState.CONNECTED)
    }

    /** Leaves any group and stops everything; the manager can't be started again. */
    fun stop() {
        if (state == WifiDirectState.NONE) return
        runCatching { context.unregisterReceiver(receiver) }
        runCatching { serverSocket?.close() }
        serverSocket = null
        pendingAction = null
        channel?.let { p2pChannel ->
            wifiP2pManager.setDnsSdResponseListeners(p2pChannel, null, null)
            wifiP2pManager.clearServiceRequests(p2pChannel, null)
            serviceInfo?.let { wifiP2pManager.removeLocalService(p2pChannel, it, null) }
            wifiP2pManager.removeGroup(p2pChannel, null)
            if (android.os.Build.VERSION.SDK_INT >= 27) p2pChannel.close()
        }
        channel = null
        setState(WifiDirectState.NONE)
    }
}
