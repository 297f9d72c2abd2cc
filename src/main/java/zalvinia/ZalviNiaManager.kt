/*
 * Owns one peer search session: the status, the found devices, the connected peer, the Wi-Fi
 * Direct manager and the message session. startSearch requires status 0, resets, sets status 1 and
 * starts a new WifiDirectManager with the shared listener attached. reset detaches that listener,
 * stops and drops everything, and sets status back to 0.
 */
package zalvinia

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import notification.NotificationHelper
import app.notify.AnalyticsEvent
import com.bumptech.glide.c_2
import com.soltetix.messenger.App
import com.soltetix.messenger.zalvinia.ZalviNiaService
import java.util.regex.Pattern

class ZalviNiaManager(@JvmField val app: App) {
    companion object {
        /**
         * Flag 2 is CASE_INSENSITIVE; group 1 is a UUID with optional hyphens, and group 2 is
         * everything after the semicolon.
         */
        @JvmField
        val uuidPattern: Pattern = Pattern.compile("^([0-9a-f]{8}-?[0-9a-f]{4}-?[0-9a-f]{4}-?[0-9a-f]{4}-?[0-9a-f]{12});(.+)$", 2)
    }

    var status: Int = 0
        set(newState) {
            // Only a real change broadcasts the new value. Status 0 stops ZalviNiaService and any
            // other value starts it in the foreground, so every nonzero change issues another
            // start request.
            val oldState = field
            if (oldState != newState) {
                c_2.n("ZalviNiaManager.setStatus", "ZALVINIA Status from ${NotificationHelper.stateToString(oldState)} to ${NotificationHelper.stateToString(newState)}")

                field = newState
                val context = app
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("com.soltetix.messenger.zalvinia.ACTION_STATUS_CHANGED").putExtra("com.soltetix.messenger.zalvinia.EXTRA_STATUS", newState))
                if (newState == 0) {
                    context.stopService(Intent(context, ZalviNiaService::class.java))
                } else {
                    ContextCompat.startForegroundService(context, Intent(context, ZalviNiaService::class.java))
                }

                if (newState == 3) {
                    c_2.q(context, AnalyticsEvent.ZalviNiaConnected)
                }
            }
        }
    var peer: ZalviNiaAddress? = null
    var wifiDirect: WifiDirectManager? = null
    var session: ZalviNiaComm? = null
    val devices = ArrayList<ZalviNiaAddress>()
    val listener = AdFragment(this)

    fun startSearch() {
        if (status != 0) {
            throw RuntimeException("ZalviNiaManager.startSearch cannot be called in current state: " + NotificationHelper.stateToString(status))
        }

        reset()
        status = 1

        val context = app
        val prefs = c_2.e(context).prefs
        // A missing id or profile name becomes an empty string.
        val deviceId = prefs.prefs.getString("deviceId", null) ?: ""
        val deviceName = prefs.profileName ?: ""
        this.wifiDirect = WifiDirectManager(context, deviceId, deviceName).also {
            (it.stateHandler as TdLibUpdateListener).add(listener)
            it.start()
        }
    }

    fun reset() {
        this.peer = null
        this.devices.clear()
        // Status drops to 0 before the session and the Wi-Fi Direct manager are stopped, so the
        // service stop request comes first.
        status = 0
        // Listeners are cleared before stop(), so none are attached when the session stops.
        this.session?.also {
            it.messageListener = null
            it.closeCallback = null
            it.errorListener = null
            it.statusListener = null
            it.stop()
        }
        this.session = null
        this.wifiDirect?.also {
            (it.stateHandler as TdLibUpdateListener).remove(listener)
            it.stop()
        }
        this.wifiDirect = null
    }
}
