/*
 * Callback whose result type depends on the action code. Code 0 treats the result as a purchase
 * validation response, hands it to App.showPurchaseError and hides the trial frame. Any other code
 * treats the result as a BillingConnection and queries a subscription product whose id is the
 * package name plus a .trial0 suffix. The reply goes to AdAction code 15 with that id.
 */
package premium

import android.view.View

import app.actions.AdAction
import billing.BillingConnection
import app.db2.ProductQueryBuilder
import app.products.ProductBuilder
import app.util.ScrollToPositionTask
import com.soltetix.messenger.App
import com.soltetix.messenger.premium.PremiumActivity

class PremiumAction(private val action: Int, private val activity: PremiumActivity) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        val act = activity
        when (action) {
            0 -> {
                run {
                    App.showPurchaseError(result as PremiumActivity.Companion.PurchaseValidatorResponse, act)
                    act.binding.trialFrame.visibility = View.GONE
                }
            }
            else -> {
                run {
                    // A null connection skips the query entirely, because of the safe call below.
                    val billing = result as BillingConnection?
                    val productId = act.packageName + ".trial0"
                    val queryBuilder = ProductQueryBuilder()
                    val productBuilder = ProductBuilder(1)
                    productBuilder.productId = productId
                    productBuilder.productType = "subs"
                    queryBuilder.setProductList(listOf(productBuilder.build()))
                    billing?.queryProducts(ScrollToPositionTask(queryBuilder), AdAction(15, productId, act))
                }
            }
        }
    }
}
