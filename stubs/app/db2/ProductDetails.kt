// Stand-in for Play Billing's ProductDetails: the product JSON the store sends, read as the app uses it.
package app.db2

import org.json.JSONObject

/** The stand-in billing service never returns one: only a test builds ProductDetails from its own JSON. */
class ProductDetails(originalJson: String) {
    val json: JSONObject = JSONObject(originalJson)
    val productId: String = json.optString("productId")
    val productType: String = json.optString("type")
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        json.optJSONArray("subscriptionOfferDetails")?.let { a -> List(a.length()) { SubscriptionOfferDetails(a.getJSONObject(it)) } }
    private val oneTimePrice: PricingPhase? = json.optJSONObject("oneTimePurchaseOfferDetails")?.let { PricingPhase(it) }

    /** A one-time product's price, or the recurring (last) phase of a subscription's first offer. */
    fun getPricingPhase(): PricingPhase? = oneTimePrice ?: subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.lastOrNull()

    class SubscriptionOfferDetails(json: JSONObject) {
        val offerToken: String = json.optString("offerIdToken")
        val pricingPhases: List<PricingPhase> =
            json.optJSONObject("pricingPhases")?.optJSONArray("pricingPhaseList")?.let { a -> List(a.length()) { PricingPhase(a.getJSONObject(it)) } }
                ?: emptyList()
    }

    class PricingPhase(json: JSONObject) {
        val formattedPrice: String = json.optString("formattedPrice")
        val priceAmountMicros: Long = json.optLong("priceAmountMicros")
        val priceCurrencyCode: String = json.optString("priceCurrencyCode")
        val billingPeriod: String = json.optString("billingPeriod")
    }
}
