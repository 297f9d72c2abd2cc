/*
 * Handles clicks on CoinsPurchaseActivity views according to the action code fixed at
 * construction. Code 0 acts as back. Code 1 asks the app's ad manager for a rewarded ad whose
 * reward callback is CoinsPurchaseAction code 3. Codes 2, 3 and any other value start a billing
 * flow through ActionHandler 27 for the ProductDetails stored in the clicked view's tag.
 */
package premium

import android.view.View

import app.db2.ProductDetails
import app.dialog.ActionHandler
import app.notify.AnalyticsEvent

import com.bumptech.glide.c_2
import com.soltetix.messenger.premium.CoinsPurchaseActivity

class CoinsPurchaseClickListener(private val activity: CoinsPurchaseActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val t = activity
        when (action) {
            0 -> t.onBackPressed()
            1 -> t.app.adManager.showRewardedAd(t, CoinsPurchaseAction(t, 3))
            2 -> {
                // Views without a ProductDetails tag return here, before anything is sent or
                // bought.
                val details = (v.tag as? ProductDetails) ?: return
                c_2.q(t, AnalyticsEvent.CoinsPurchase)
                t.app.withBillingClient(ActionHandler(27, t, details))
            }
            3 -> {
                val details = (v.tag as? ProductDetails) ?: return
                c_2.q(t, AnalyticsEvent.CoinsPurchase)
                t.app.withBillingClient(ActionHandler(27, t, details))
            }
            else -> {
                val details = (v.tag as? ProductDetails) ?: return
                c_2.q(t, AnalyticsEvent.CoinsPurchase)
                t.app.withBillingClient(ActionHandler(27, t, details))
            }
        }
    }
}
