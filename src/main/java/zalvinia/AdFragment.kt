package zalvinia

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Keeps a ZalviNia search in step with its Wi-Fi Direct manager: found people and lost Wi-Fi. */
class AdFragment(val manager: ZalviNiaManager) {
    /** Lists the person (once); the status stays 1 (searching), since 2 means pairing with the picked peer. */
    fun onDeviceFound(id: String, name: String) {
        val address = ZalviNiaAddress(id, name)
        if (!manager.devices.contains(address)) manager.devices.add(address)
        LocalBroadcastManager.getInstance(manager.app).sendBroadcast(
            Intent("com.soltetix.messenger.zalvinia.ACTION_STATUS_CHANGED").putExtra("com.soltetix.messenger.zalvinia.EXTRA_STATUS", manager.status)
        )
    }

    fun onStateChanged(state: WifiDirectState) {
        if (state == WifiDirectState.DISABLED) manager.reset()
    }
}
