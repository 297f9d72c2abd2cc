// Stand-in for Play Billing's connection to the Play Store's billing service.
package billing

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.db2.BillingResult
import com.android.billingclient.api.BillingClientStateListener
import com.google.android.gms.internal.play_billing.zzb

class BillingServiceConnection(
    val client: BillingClient,
    private val listener: BillingClientStateListener,
) : ServiceConnection {
    /** No billing service interface can be spoken to here, so a bound service still ends setup unavailable. */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        zzb.zzk("BillingClient", "Billing service connected without a usable billing interface.")
        client.context.unbindService(this)
        client.connectionState = 0
        val unavailable = BillingResults.BILLING_UNAVAILABLE
        client.logApiFailure(BillingLogs.failure(42, 6, unavailable))
        listener.onBillingSetupFinished(unavailable)
    }

    fun notifyResult(result: BillingResult) = listener.onBillingSetupFinished(result)

    override fun onServiceDisconnected(name: ComponentName?) {
        zzb.zzk("BillingClient", "Billing service disconnected.")
        client.connectionState = 0
    }
}
