/*
 * Carries out one of two follow-up steps, chosen by kind, when invoked. Kind 0 runs after a model
 * download: if the activity is still visible, it dismisses the progress dialog and downloads the
 * rest of the list. Kind 1 handles a purchase-validation response: a zero expiry is reported as a
 * failure, and a later expiry is stored as the new premium end. The fields have different roles in
 * each kind, so a field's name does not fix its type.
 */
package app.dialog

import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import billing.PurchaseResult
import com.android.billingclient.api.Purchase
import com.bumptech.glide.c_2
import com.soltetix.messenger.App
import com.soltetix.messenger.premium.PremiumActivity.Companion.PurchaseValidatorResponse
import java.util.Date
import kotlin.jvm.internal.Ref

class PurchaseLambda : (Any?) -> Any
{
    // 0 is set by the download constructor and 1 by the purchase constructor; the purchase branch
    // handles every nonzero value.
    val kind: Int
    // In kind 0 this is the callback handed on to downloadModels; in kind 1 it is the optional
    // purchase block.
    val block: Function<*>?
    val items: List<*>
    // This is the activity in kind 0 and the App in kind 1.
    val context: ContextWrapper
    // In kind 0 this is a Ref holding the dialog to dismiss; in kind 1 it is the original
    // PurchaseResult.
    val state: Any?
    val callback: Any?

    constructor(
        context: ComponentActivity,
        state: Ref.ObjectRef<AlertDialog?>,
        owner: DraftMessage,
        items: List<*>,
        callback: (Any?) -> Any?)
    {
        this.kind = 0
        this.block = callback
        this.items = items
        this.context = context
        this.state = state
        this.callback = owner
    }
    constructor(
        block: ((PurchaseResult, List<Purchase>) -> Any?)?,
        items: List<*>,
        context: App,
        state: PurchaseResult,
        callback: ArrayList<*>)
    {
        this.kind = 1
        this.block = block
        this.items = items
        this.context = context
        this.state = state
        this.callback = callback
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any
    {
        val results = this.state
        val callback = this.callback
        val items = this.items
        val callback2 = this.context
        val callback3 = this.block
        when (this.kind)
        {
            0 ->
            {
                // Continues with the remaining models once the first download is done
                val activity = callback2 as ComponentActivity
                // This means STARTED or RESUMED. A stopped or destroyed activity gets nothing, so
                // the dialog is not dismissed and the remaining downloads are not started. items
                // must be non-empty, since subList(1, size) throws on an empty list.
                if (activity.lifecycle.currentState >= Lifecycle.State.STARTED)
                {
                    ((results as Ref.ObjectRef<*>).element as AlertDialog?)?.dismiss()
                    (callback as DraftMessage).downloadModels(
                        items.subList(1, items.size) as List<String>, true, activity,
                        callback3 as (Any?) -> Any?)
                }
            }
            else ->
            {
                val response = p1 as PurchaseValidatorResponse
                val expires = response.expires
                val app = callback2 as App
                // A zero expiry means the purchase could not be verified. In that case the block
                // gets a new result with code 6, paired with items, instead of the original
                // result.
                if (expires == 0L)
                {
                    if (callback3 != null)
                    {
                        val builder = PurchaseResult.newBuilder()
                        builder.responseCode = 6
                        builder.debugMessage = "Could not verify your purchase"
                        (callback3 as (Any?, Any?) -> Any?)(builder.build(), items)
                    }
                    // This runs whether or not a block is set.
                    App.showPurchaseError(response, null)
                }
                else if (response.expires > app.prefs.premiumExpires)
                {
                    // This is reached only when the expiry is later than the stored one. For
                    // example, stored 1000 and response 2000 updates the value and calls the
                    // block. A response of 500 changes nothing and skips the block.
                    c_2.n("App.onPurchasesUpdated", "Premium expires ${Date(response.expires)}")
                    app.prefs.premiumExpires = response.expires
                    if (callback3 != null)
                        (callback3 as (Any?, Any?) -> Any?)(results as PurchaseResult, callback as ArrayList<*>)
                }
            }
        }

        // Both kinds return Unit, even when nothing was done.
        return Unit
    }
}
