// Stand-in for Play Billing's builder of API failure log records, under the name the app's copy of the billing internals gives it.
package app.db2

import billing.BillingLogs
import com.google.android.gms.internal.play_billing.zzga

object PhoneCallback {
    @JvmStatic
    fun buildEvent(reason: Int, apiType: Int, result: BillingResult): zzga = BillingLogs.failure(reason, apiType, result)
}
