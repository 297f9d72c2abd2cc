package tasks

import android.util.Log
import app.db2.BillingResult
import billing.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.soltetix.messenger.App

/** Hands the connected client to the waiting callback; a failed setup drops the client so the next call starts anew. */
class BillingSetupListener(
    private val app: App,
    private val callback: (BillingClient) -> Unit,
) : BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        val client = app.billingClient
        if (result.responseCode == 0 && client != null) {
            callback(client)
        } else {
            Log.w("App.withBillingClient", "Billing setup failed: ${result.responseCode} ${result.debugMessage}")
            app.billingClient = null
        }
    }
}
