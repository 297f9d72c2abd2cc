// Stands in for Play Billing's BillingFlowParams.ProductDetailsParams and its ProductDetails, under the name the app's copy uses.
package app.db2

import org.json.JSONObject

class CacheFormat(@JvmField val productDetails: ProductDetails) {
    class ProductDetails(@JvmField val json: JSONObject) {
        val productType: String get() = json.optString("type")
    }
}
