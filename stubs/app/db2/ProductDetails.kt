// Stand-in for Play Billing's ProductDetails: the product JSON the store sends, read as the app uses it.
package app.db2

import org.json.JSONObject

/** The stand-in billing service returns only those a test offers from its own JSON. s1's short names read the same values (c, h, b, a). */
class ProductDetails(originalJson: String) {
    val json: JSONObject = JSONObject(originalJson)
    val productId: String = json.optString("productId")
    val productType: String = json.optString("type")
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        json.optJSONArray("subscriptionOfferDetails")?.let { a -> List(a.length()) { SubscriptionOfferDetails(a.getJSONObject(it)) } }
    val c: String get() = productId
    val h: List<SubscriptionOfferDetails>? get() = subscriptionOfferDetails
    private val oneTimePrice: PricingPhase? = json.optJSONObject("oneTimePurchaseOfferDetails")?.let { PricingPhase(it) }

    /** A one-time product's price, or the recurring (last) phase of a subscription's first offer. */
    fun getPricingPhase(): PricingPhase? = oneTimePrice ?: subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.lastOrNull()

    class SubscriptionOfferDetails(json: JSONObject) {
        val offerToken: String = json.optString("offerIdToken")
        val pricingPhases: List<PricingPhase> =
            json.optJSONObject("pricingPhases")?.optJSONArray("pricingPhaseList")?.let { a -> List(a.length()) { PricingPhase(a.getJSONObject(it)) } }
                ?: emptyList()
        val b: s1.PricingPhases get() = s1.PricingPhases(pricingPhases)
    }

    class PricingPhase(json: JSONObject) {
        val formattedPrice: String = json.optString("formattedPrice")
        val priceAmountMicros: Long = json.optLong("priceAmountMicros")
        val priceCurrencyCode: String = json.optString("priceCurrencyCode")
        val billingPeriod: String = json.optString("billingPeriod")
        val a: String? get() = formattedPrice
    }
}
