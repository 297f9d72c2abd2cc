// Stand-in for Play Billing's PurchasesResponseListener (answer to a purchases query).
package billing

import app.db2.BillingResult

fun interface PurchasesListener {
    fun onResult(result: BillingResult, purchases: List<*>)
}
