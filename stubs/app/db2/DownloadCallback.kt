// Stand-in for Play Billing's fixed "service disconnected" BillingResult, under the name the app's copy of the billing internals gives it.
package app.db2

import billing.BillingResults

object DownloadCallback {
    @JvmField
    val serviceDisconnected: BillingResult = BillingResults.SERVICE_DISCONNECTED
}
