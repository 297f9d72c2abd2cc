// Stands in for androidx.localbroadcastmanager's LocalBroadcastManager (renamed), calling the real one
package o0

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class b_2 private constructor(private val manager: LocalBroadcastManager) {
    fun b(receiver: BroadcastReceiver, filter: IntentFilter) = manager.registerReceiver(receiver, filter)

    fun c(intent: Intent): Boolean = manager.sendBroadcast(intent)

    fun d(receiver: BroadcastReceiver) = manager.unregisterReceiver(receiver)

    companion object {
        @JvmStatic
        fun a(context: Context): b_2 = b_2(LocalBroadcastManager.getInstance(context))
    }
}
