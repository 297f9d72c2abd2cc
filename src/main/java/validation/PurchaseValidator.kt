package validation

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.Purchase
import com.soltetix.messenger.App
import com.soltetix.messenger.premium.PremiumActivity.Companion.PurchaseValidatorResponse

/** Checks subscription purchases with the validation server; there is none here, so every check is refused (expires 0). */
object PurchaseValidator {
    @JvmStatic
    fun validate(app: App, purchases: List<Purchase>, callback: (Any?) -> Any) {
        val response = PurchaseValidatorResponse("unavailable", "The purchase validation server can't be reached.", 0L)
        Handler(Looper.getMainLooper()).post { callback(response) }
    }
}
