// Stand-in for androidx LocalBroadcastManager under the code's name (send = sendBroadcast), over the real class.
package broadcast

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class LocalBroadcaster private constructor(private val manager: LocalBroadcastManager) {
    fun sendBroadcast(intent: Intent): Boolean = manager.sendBroadcast(intent)

    fun send(intent: Intent): Boolean = manager.sendBroadcast(intent)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): LocalBroadcaster = LocalBroadcaster(LocalBroadcastManager.getInstance(context))
    }
}
