package base

import android.app.Application
import app.db2.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.soltetix.messenger.App

/** The application's base: Play Billing's purchase updates go to App.handlePurchases. */
abstract class BaseApplication : Application(), PurchasesUpdatedListener {
    override fun onBillingResult(result: BillingResult, purchases: List<Purchase>?) {
        (this as App).handlePurchases(result, purchases)
    }
}
