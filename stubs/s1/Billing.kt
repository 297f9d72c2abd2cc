// Stands in for Google Play Billing's result and product-details types (renamed fields)
package s1

/** BillingResult (a = response code, b = debug message): the one the app's billing client answers with. */
typealias c_2 = app.db2.BillingResult

/** ProductDetails: c = product id, h = subscription offers. */
class h_2(@JvmField val c: String, @JvmField val h: List<g_2>?)

/** SubscriptionOfferDetails: b = its pricing phases. */
class g_2(@JvmField val b: PricingPhases?)

/** PricingPhases: b = the phases in order. */
class PricingPhases(@JvmField val b: List<f_2>?)

/** PricingPhase: a = formatted price. */
class f_2(@JvmField val a: String?)

/** ProductDetailsResponseListener. */
interface i {
    fun b(result: c_2, list: ArrayList<*>)
}
