package zalvinia

import android.os.Handler
import android.os.Looper

/** Passes the Wi-Fi Direct events to the registered listeners, on the main thread. */
class TdLibUpdateListener {
    val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<AdFragment>()

    fun add(listener: AdFragment) {
        listeners.add(listener)
    }

    fun remove(listener: AdFragment) {
        listeners.remove(listener)
    }

    /** A device with the app was found: its user id and name. */
    fun deviceFound(id: String, name: String) = listeners.toList().forEach { it.onDeviceFound(id, name) }

    fun stateChanged(state: WifiDirectState) {
        handler.post { listeners.toList().forEach { it.onStateChanged(state) } }
    }
}
