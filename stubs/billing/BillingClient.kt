// Stand-in for Play Billing's BillingClientImpl as the app's copy names it: the client state App.withBillingClient drives.
// There is no billing service here: setup ends unavailable and every call answers without a purchase.
package billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.db2.BillingResult
import billingparams.BillingClientParams
import billingparams.ConsumeParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzga
import com.google.android.gms.internal.play_billing.zzge

typealias BillingClientImpl = BillingClient
typealias BillingConnection = BillingClient

/** Holds the listener that purchase updates go to. */
class BroadcastManager(@JvmField val listener: PurchasesUpdatedListener)

class BillingClient(
    @JvmField val params: BillingClientParams,
    @JvmField val context: Context,
    listener: PurchasesUpdatedListener,
) : com.android.billingclient.api.BillingClient() {
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    @JvmField
    var connectionState: Int = 0
    lateinit var serviceConnection: BillingServiceConnection
    /** The bound billing service's interface; none can be had here, so it stays null. */
    @JvmField
    var connection: Any? = null
    @JvmField
    val broadcastManager: BroadcastManager = BroadcastManager(listener)
    val libraryVersion: String = "7.0.0"
    private val mainHandler = Handler(Looper.getMainLooper())

    fun isReady(): Boolean = connectionState == 2

    fun logApiSuccess(event: zzge) = zzb.zzj("BillingClient", event.toString())

    fun logApiFailure(event: zzga) = zzb.zzk("BillingClient", event.toString())

    fun logEvent(event: zzga) = logApiFailure(event)

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val result = notReady(2)
        mainHandler.post { broadcastManager.listener.onBillingResult(result, null) }
        return result
    }

    /** Launches the flow for the SKU params the sale screen builds; it ends unpurchased like launchBillingFlow. */
    fun launchPurchase(activity: Activity, params: com.bumptech.glide.manager.p): BillingResult {
        val result = notReady(2)
        mainHandler.post { broadcastManager.listener.onBillingResult(result, null) }
        return result
    }

    /** Answers a product details query with no products. */
    fun queryProducts(query: app.util.ScrollToPositionTask, listener: s1.i) {
        val result = notReady(7)
        mainHandler.post { listener.b(s1.c_2(result.a, result.b), ArrayList<Any>()) }
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val result = notReady(4)
        mainHandler.post { listener.onConsumeResponse(result, params.purchaseToken ?: "") }
    }

    fun acknowledgePurchase(params: Any, listener: AcknowledgePurchaseResponseListener) {
        val result = notReady(3)
        mainHandler.post { listener.onAcknowledgePurchaseResponse(result) }
    }

    /** For tests only: ends a purchase flow with the test's own purchases, as the store would. */
    fun completePurchaseFlowForTest(purchases: List<Purchase>) {
        broadcastManager.listener.onBillingResult(BillingResult(BillingResponseCode.OK, ""), purchases)
    }

    private fun notReady(apiType: Int): BillingResult {
        val result = if (connectionState == 3) BillingResults.CLIENT_CLOSED else BillingResults.SERVICE_DISCONNECTED
        logApiFailure(BillingLogs.failure(2, apiType, result))
        return result
    }
}
