// Stand-in for Play Billing's BillingClientImpl as the app's copy names it: the client state App.withBillingClient drives.
// There is no billing service here: setup ends unavailable and every call answers without a purchase or product.
// Only a test's own call (offerProductsForTest) makes a client ready with products; its purchase flows stay open until the test ends them.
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
import app.db2.ProductDetails
import app.db2.SkuDetailsListener
import app.products.ProductBuilder
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.json.JSONObject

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
    /** The products the store offers, as the JSON it sends; empty unless a test offers some. */
    private var offered: List<String> = emptyList()
    /** The purchase flow the store shows on a ready client, until the user (a test's own call) ends it. */
    @JvmField
    var openFlow: Any? = null

    fun isReady(): Boolean = connectionState == 2

    fun logApiSuccess(event: zzge) = zzb.zzj("BillingClient", event.toString())

    fun logApiFailure(event: zzga) = zzb.zzk("BillingClient", event.toString())

    fun logEvent(event: zzga) = logApiFailure(event)

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult = launchFlow(params)

    /** Launches the flow for the SKU params the sale screen builds, as launchBillingFlow does. */
    fun launchPurchase(activity: Activity, params: com.bumptech.glide.manager.p): BillingResult = launchFlow(params)

    /** A ready client keeps the flow open for the test to end; otherwise it ends at once, unpurchased. */
    private fun launchFlow(params: Any): BillingResult {
        if (isReady()) return BillingResults.CONNECTION_VALID.also { openFlow = params }
        val result = notReady(2)
        mainHandler.post { broadcastManager.listener.onBillingResult(result, null) }
        return result
    }

    /** Answers a product details query with the offered products it asks for. */
    fun queryProducts(query: app.util.ScrollToPositionTask, listener: s1.i) {
        val (result, list) = offeredProducts(query)
        mainHandler.post { listener.b(result, list) }
    }

    /** Answers a product details query with the offered products it asks for. */
    fun queryProducts(query: app.util.ScrollToPositionTask, listener: SkuDetailsListener) {
        val (result, list) = offeredProducts(query)
        mainHandler.post { listener.onProductDetailsResponse(result, list) }
    }

    private fun offeredProducts(query: app.util.ScrollToPositionTask): Pair<BillingResult, ArrayList<ProductDetails>> {
        val ids = query.builder.payload.map { (it as ProductBuilder.Product).productId }
        val result = if (isReady()) BillingResults.CONNECTION_VALID else notReady(7)
        return Pair(result, ArrayList(offeredWith(ids).map(::ProductDetails)))
    }

    /** Answers a SKU details query with the offered SKUs it asks for (null when not ready). */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val list = if (isReady()) ArrayList(offeredWith(params.skusList).map(::SkuDetails)) else null
        val result = if (isReady()) BillingResults.CONNECTION_VALID else notReady(8)
        mainHandler.post { listener.onSkuDetailsResponse(result, list) }
    }

    private fun offeredWith(ids: List<String>) = offered.filter { JSONObject(it).optString("productId") in ids }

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

    /** For tests only: the store is connected and offers these products (their JSON, as the store sends it). */
    fun offerProductsForTest(products: List<String>) {
        offered = products
        connectionState = 2
    }

    private fun notReady(apiType: Int): BillingResult {
        val result = if (connectionState == 3) BillingResults.CLIENT_CLOSED else BillingResults.SERVICE_DISCONNECTED
        logApiFailure(BillingLogs.failure(2, apiType, result))
        return result
    }
}
