// Stand-in for Play Billing's builders of the API success and failure log records.
package billing

import app.db2.BillingResult
import com.google.android.gms.internal.play_billing.zzga
import com.google.android.gms.internal.play_billing.zzge

object BillingLogs {
    @JvmStatic
    fun success(apiType: Int): zzge = zzge(apiType)

    @JvmStatic
    fun failure(reason: Int, apiType: Int, result: BillingResult): zzga = zzga(reason, apiType, result.responseCode, result.debugMessage)
}

object BillingEvents {
    @JvmStatic
    fun create(reason: Int, apiType: Int, result: BillingResult): zzga = BillingLogs.failure(reason, apiType, result)
}
