// Stands in for Play Billing's event logger (renamed): hands each log record to its transport unless setting that up failed.
package billinglog

import com.google.android.datatransport.Event
import com.google.android.datatransport.Transport
import com.google.android.gms.internal.play_billing.zzhe

class SelectionState {
    var transport: Transport<zzhe>? = null
    var failed = false

    fun log(record: zzhe) {
        if (!failed) transport?.send(Event.ofData(record))
    }
}
