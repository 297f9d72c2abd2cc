package zalvinia

import android.net.wifi.p2p.WifiP2pManager

/**
 * Cancels the pending Wi-Fi Direct connection (or, with [removeGroup], leaves the group) for
 * [reason], then runs [next].
 */
class CancelConnectAction(val manager: WifiDirectManager, val reason: String, val removeGroup: Boolean, val next: () -> Any?) : () -> Any? {
    override fun invoke(): Any? {
        val p2pChannel = manager.channel
        if (p2pChannel == null) return next()
        val done = LogActionListener("cancel connect ($reason)", null, null) { next() }
        if (removeGroup) manager.wifiP2pManager.removeGroup(p2pChannel, done)
        else manager.wifiP2pManager.cancelConnect(p2pChannel, done)
        return Unit
    }
}
