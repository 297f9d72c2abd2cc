package zalvinia

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Keeps a ZalviNia search in step with its Wi-Fi Direct manager: found people, lost Wi-Fi and the connected socket. */
class AdFragment(val manager: ZalviNiaManager) {
    /** Lists the person (once); the status stays 1 (searching), since 2 means pairing with the picked peer. */
    fun onDeviceFound(id: String, name: String) {
        val address = ZalviNiaAddress(id, name)
        if (!manager.devices.contains(address)) manager.devices.add(address)
        LocalBroadcastManager.getInstance(manager.app).sendBroadcast(
            Intent("com.soltetix.messenger.zalvinia.ACTION_STATUS_CHANGED").putExtra("com.soltetix.messenger.zalvinia.EXTRA_STATUS", manager.status)
        )
    }

    /** Wi-Fi off ends the search; an open socket starts the session over it. */
    fun onStateChanged(state: WifiDirectState) {
        if (state == WifiDirectState.DISABLED) manager.reset()
        val socket = manager.wifiDirect?.socket
        if (state == WifiDirectState.CONNECTED && socket != null) {
            val session = ZalviNiaComm(manager.app, socket)
            session.statusListener = ZalviNiaTextHandler(manager, 0)
            session.messageListener = ZalviNiaTextHandler(manager, 1)
            session.multimediaHandler = MultimediaReceivedHandler(manager)
            session.closeCallback = DelayedStartTask(manager, 1)
            manager.session = session
            AdRefreshRunnable(session, 28).run()
        }
    }
}
