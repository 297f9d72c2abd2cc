// Stand-in for Play Billing's logger interface that receives the client's log records.
package billing

import com.google.android.gms.internal.play_billing.zzga
import com.google.android.gms.internal.play_billing.zzge

interface BillingEventListener {
    fun logEvent(event: zzga?)

    fun logLibraryEvent(event: zzge?)
}
