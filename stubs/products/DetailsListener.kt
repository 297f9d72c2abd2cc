// Stand-in for Play Billing's internal listener of a product details query, under the name the app's copy gives it.
package products

import app.db2.BillingResult

fun interface DetailsListener {
    fun onResult(result: BillingResult, details: List<*>)
}
