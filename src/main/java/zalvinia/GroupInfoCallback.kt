/*
 * Carries the connection details captured when the connection changed until the group is fetched,
 * then forwards all three to the receiver. With no group, it stops the manager if a connection was
 * under way.
 */
package zalvinia

import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import app.action.EventReceiver
import com.bumptech.glide.c_2

class GroupInfoCallback constructor(receiver: EventReceiver, info: WifiP2pInfo?, networkInfo: NetworkInfo?, wifiDirect: WifiDirectManager) : WifiP2pManager.GroupInfoListener {
    val info: WifiP2pInfo?
    val networkInfo: NetworkInfo?
    val receiver: EventReceiver
    val wifiDirect: WifiDirectManager

    init {
        this.receiver = receiver
        this.info = info
        this.networkInfo = networkInfo
        this.wifiDirect = wifiDirect
    }

    override fun onGroupInfoAvailable(group: WifiP2pGroup?) {
        val tmp = wifiDirect
        if (group != null) {
            // A group arriving for a callback built with null info or null network info throws
            // here.
            receiver.processNetworkChange(info!!, networkInfo!!, group)
            return
        }

        c_2.n("WiFiDirectBroadcastReceiver.onReceive", "SEVERE: Connection changed: group info = null, even after explicit request")

        // By ordinal this covers CREATING_GROUP through CONNECTED; at any other state a null group
        // is only logged.
        if ((tmp.state as WifiDirectState).isGreaterOrEqualThan(WifiDirectState.CREATING_GROUP) && (tmp.state as WifiDirectState).isLessOrEqualThan(WifiDirectState.CONNECTED)) {
            tmp.stop()
            return
        }

        return
    }
}
