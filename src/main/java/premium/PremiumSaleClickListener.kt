/*
 * Click handler for PremiumSaleActivity. Code 0 records a cancel and shows an interstitial. Any
 * other code reads SkuDetails from the view tag, registers the pending-purchase callback, then
 * asks for a billing client that runs PremiumSaleAction code 0.
 */
package premium

import android.view.View
import com.android.billingclient.api.SkuDetails

import app.notify.AnalyticsEvent
import app.ui.callbacks.CallbackDispatcher

import com.bumptech.glide.c_2
import com.soltetix.messenger.premium.PremiumSaleActivity

class PremiumSaleClickListener(private val activity: PremiumSaleActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val t = activity
        when (action) {
            0 -> {
                c_2.q(t, AnalyticsEvent.PremiumSaleCancel)
                t.showInterstitial(true, null)
            }
            else -> {
                run {
                    // Untagged views return here before anything is recorded.
                    val details = (view.tag as? SkuDetails) ?: return
                    c_2.q(t, AnalyticsEvent.PremiumSalePurchase)
                    t.app.pendingPurchaseCallback = CallbackDispatcher(t, 7)::invoke
                    t.app.withBillingClient(PremiumSaleAction(0, t, details))
                }
            }
        }
    }
}
