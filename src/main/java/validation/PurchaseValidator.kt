package validation

import app.action.ActionTask
import com.android.billingclient.api.Purchase
import com.soltetix.messenger.App

/** Checks subscription purchases with the validation server (ActionTask 19) in the background; the callback gets its response. */
object PurchaseValidator {
    @JvmStatic
    fun validate(app: App, purchases: List<Purchase>, callback: (Any?) -> Any) {
        App.runInBackground(ActionTask(app, purchases), callback)
    }
}
