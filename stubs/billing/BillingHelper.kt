// Stand-in for the billing helper that restores the user's purchases from the Play Store.
package billing

import android.content.Context
import android.content.Intent
import com.google.android.gms.internal.play_billing.zzb

object BillingHelper {
    /**
     * Restoring reads the purchases the Play Store's billing service holds. Without that service
     * there is nothing to restore and the callback is not called, as on a failed billing setup.
     */
    @JvmStatic
    fun restorePurchases(context: Context, callback: (Any?) -> Unit) {
        val intent = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        if (context.packageManager.queryIntentServices(intent, 0).isEmpty()) {
            zzb.zzk("BillingClient", "Billing service unavailable on device.")
        } else {
            zzb.zzk("BillingClient", "Billing service can't be used here: no purchases restored.")
        }
    }
}
