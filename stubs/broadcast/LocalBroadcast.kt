// Stands in for LocalBroadcastManager's internal state (renamed fields) that MessageHandler's mode 2 delivers from
package broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class LocalBroadcast(@JvmField val appContext: Context) {
    @JvmField val receivers = HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>>()
    @JvmField val pendingBroadcasts = ArrayList<BroadcastRecord>()

    class ReceiverRecord(@JvmField val receiver: BroadcastReceiver) {
        @JvmField var removed = false
    }

    class BroadcastRecord(@JvmField val primary: Intent, @JvmField val receivers: ArrayList<ReceiverRecord>)
}
