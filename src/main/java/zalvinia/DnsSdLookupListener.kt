/*
 * Pairs Wi-Fi Direct DNS-SD TXT records with service responses for one service type. A TXT record
 * with every required key non-empty is stored by device address; a later service response for that
 * address passes the stored record to the callback, so a response that arrives before its TXT
 * record produces no callback.
 */
package zalvinia

import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager
import app.ui.callbacks.CallbackDispatcher
import com.bumptech.glide.c_2
import java.util.Locale

class DnsSdLookupListener constructor(requiredKeys: List<String>, private val callback: CallbackDispatcher) : WifiP2pManager.DnsSdServiceResponseListener, WifiP2pManager.DnsSdTxtRecordListener {
    val recordsByAddress = HashMap<String, Map<*, *>>()
    val requiredKeys: List<String> = requiredKeys
    private val type: String = "_sms_p2p._tcp"

    init {
        val tmp = type
        // The TXT name comparison builds a lowercase prefix from the type, so the type must be
        // lowercase to ever match.
        if (tmp != tmp.lowercase(Locale.ROOT)) {
            throw IllegalArgumentException("Type must be in lowercase")
        }
    }

    override fun onDnsSdServiceAvailable(instanceName: String, serviceType: String, srcDevice: WifiP2pDevice) {
        c_2.n("DnsSdLookupListener.onDnsSdServiceAvailable", "FINEST: Discovered service: $instanceName of type: $serviceType on $srcDevice")

        // The instance name is compared exactly, case included, while the TXT record name is
        // compared against its lowercase form.
        if (instanceName != "ZalviNia") return
        // This is a prefix match, so a service type with anything appended after the fixed type is
        // accepted.
        if (serviceType.startsWith(type)) {
            val props = recordsByAddress[srcDevice.deviceAddress]
            if (props != null) {
                c_2.n("DnsSdLookupListener.onDnsSdServiceAvailable", "FINER: Found device: $srcDevice with props: $props")

                callback.invoke(srcDevice.deviceAddress, props)
            }
        }
    }

    override fun onDnsSdTxtRecordAvailable(name: String, txtRecord: Map<String, String>, srcDevice: WifiP2pDevice) {
        c_2.n("DnsSdLookupListener.onDnsSdTxtRecordAvailable", "FINEST: Service: $name txt record: $txtRecord for $srcDevice")

        // TXT record names arrive as lowercase "zalvinia." followed by the type.
        val expected = name.startsWith("ZalviNia".lowercase(Locale.ROOT) + "." + type)
        if (!expected) return
        // Every required key must be present with a non-empty value
        for (key in requiredKeys) {
            val item = txtRecord[key] as String?
            if (item == null || item.isEmpty()) {
                return
            }
        }

        c_2.n("DnsSdLookupListener.onDnsSdTxtRecordAvailable", "FINER: Txt record match: ${srcDevice} with txtRecordMap: ${txtRecord}")

        // A later matching record from the same address replaces the earlier one.
        recordsByAddress[srcDevice.deviceAddress] = txtRecord
    }
}
