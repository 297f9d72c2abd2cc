// Stands in for Google Play Billing's result and product-details types (renamed fields)
package s1

/** BillingResult (a = response code, b = debug message): the one the app's billing client answers with. */
typealias c_2 = app.db2.BillingResult

/** ProductDetails: c = product id, h = subscription offers (the app's billing product type under its short names). */
typealias h_2 = app.db2.ProductDetails

/** SubscriptionOfferDetails: b = its pricing phases. */
typealias g_2 = app.db2.ProductDetails.SubscriptionOfferDetails

/** PricingPhases: b = the phases in order. */
class PricingPhases(@JvmField val b: List<f_2>?)

/** PricingPhase: a = formatted price. */
typealias f_2 = app.db2.ProductDetails.PricingPhase

/** ProductDetailsResponseListener. */
interface i {
    fun b(result: c_2, list: ArrayList<*>)
}
