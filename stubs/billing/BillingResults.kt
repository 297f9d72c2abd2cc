// Stand-in for Play Billing's table of fixed BillingResults that the client answers with.
package billing

import app.db2.BillingResult
import com.android.billingclient.api.BillingClient.BillingResponseCode

object BillingResults {
    @JvmField
    val CONNECTION_VALID = BillingResult(BillingResponseCode.OK, "")
    @JvmField
    val ALREADY_CONNECTING = BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Client is already in the process of connecting to billing service.")
    @JvmField
    val CLIENT_CLOSED = BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Client was already closed and can't be reused. Please create another instance.")
    @JvmField
    val BILLING_UNAVAILABLE = BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.")
    @JvmField
    val SERVICE_DISCONNECTED = BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.")
    @JvmField
    val TIMED_OUT = BillingResult(BillingResponseCode.SERVICE_TIMEOUT, "Timeout communicating with service.")
}
