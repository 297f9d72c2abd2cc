/*
 * Click handler for PremiumActivity. Code 0 acts as back. Any other code starts a purchase for the
 * ProductDetails in the view's tag, but only while the network is connected; otherwise it shows
 * the no-internet dialog.
 */
package premium

import android.view.View

import app.db2.ProductDetails
import app.dialog.ActionHandler
import app.notify.AnalyticsEvent
import app.ui.callbacks.CallbackDispatcher

import com.bumptech.glide.c_2
import com.soltetix.messenger.premium.PremiumActivity

class PremiumClickListener(private val action: Int, private val activity: PremiumActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val t = activity
        when (action) {
            0 -> t.onBackPressed()
            else -> when {
                t.app.isNetworkConnected() -> (view.tag as? ProductDetails)?.also {
                    t.binding.trialFrame.visibility = View.VISIBLE
                    // Registered before the billing request, so it is already set when
                    // withBillingClient runs ActionHandler 29.
                    t.app.pendingPurchaseCallback = CallbackDispatcher(t, 6)::invoke
                    c_2.q(t, AnalyticsEvent.PremiumPurchase)
                    t.app.withBillingClient(ActionHandler(29, t, it))
                }
                else -> t.showNoInternetDialog()
            }
        }
    }
}
