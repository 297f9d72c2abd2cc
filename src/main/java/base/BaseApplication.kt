package base

import android.app.Application
import androidx.work.Configuration
import app.db2.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.soltetix.messenger.App

/**
 * The application's base: Play Billing's purchase updates go to App.handlePurchases, and
 * WorkManager initializes on first use with its default configuration.
 */
abstract class BaseApplication : Application(), PurchasesUpdatedListener, Configuration.Provider {
    override fun onBillingResult(result: BillingResult, purchases: List<Purchase>?) {
        (this as App).handlePurchases(result, purchases)
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
