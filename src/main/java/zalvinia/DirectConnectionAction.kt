/*
 * Drives a Wi-Fi Direct connect to one peer address. Mode 0 hands connect a new mode 1 instance
 * with the same manager and address as its failure callback, so failure handling always compares
 * against the address it was started with.
 */
package zalvinia

import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pManager
import com.bumptech.glide.c_2

// Mode 0 connects to the address; any other mode handles a failed connect by going back to discovery
class DirectConnectionAction(private val manager: WifiDirectManager, private val address: String, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val tmp = manager
                // Nothing happens below DISCOVER by ordinal; at DISCOVER or above, the state is
                // first forced back to DISCOVER, then moved to CREATING_GROUP once a channel
                // exists.
                if ((tmp.state as WifiDirectState).isGreaterOrEqualThan(WifiDirectState.DISCOVER)) {
                    tmp.setState(WifiDirectState.DISCOVER)
                    tmp.checkState("createDirectConnection", WifiDirectState.DISCOVER, WifiDirectState.CREATING_GROUP)
                    val p2pChannel = tmp.channel as WifiP2pManager.Channel?
                    if (p2pChannel == null) {
                        c_2.n("WifiDirectManager.createDirectConnection", "WARN: p2pChannel is null")

                        return
                    }

                    tmp.setState(WifiDirectState.CREATING_GROUP)
                    // Recorded so the failure handler can tell whether this attempt is still the
                    // current one.
                    tmp.pendingAction = address
                    val config = WifiP2pConfig()
                    config.deviceAddress = address

                    (tmp.wifiP2pManager as WifiP2pManager).connect(p2pChannel, config, LogActionListener("connect to $address", null, DirectConnectionAction(manager, address, 1), null))
                    return
                }
                return
            }
            else -> {
                val tmp = manager
                val pendingAction = tmp.pendingAction as String?
                if (pendingAction == null) {
                    return
                } else {
                    tmp.pendingAction = null
                }

                // Any failure clears the pending address; discovery resumes only while still
                // creating a group for this same address.
                if ((tmp.state as WifiDirectState) == WifiDirectState.CREATING_GROUP && pendingAction == address) {
                    tmp.setState(WifiDirectState.DISCOVER)
                    tmp.registerServiceListeners()
                    return
                }
                return
            }
        }
    }
}
