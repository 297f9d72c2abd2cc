/*
 * Runs one of two steps chosen by the action code, casting the untyped activity and sku to the
 * types that step needs. A mismatched pairing therefore fails at the cast. Code 0 needs a
 * PremiumSaleActivity and a SkuDetails; other codes need a StickerUnlocker and a StickerSet.
 */
package premium

import com.android.billingclient.api.SkuDetails

import billing.BillingConnection
import app.notify.AnalyticsEvent

import com.bumptech.glide.c_2
import com.bumptech.glide.manager.p
import com.google.android.gms.internal.ads.b_2
import com.soltetix.messenger.premium.PremiumSaleActivity
import com.soltetix.messenger.sticker.StickerSet

import unlock.StickerUnlocker

class PremiumSaleAction(private val action: Int, private val activity: Any?, private val sku: Any?) : (Any?) -> Unit {

    // Action 0 launches the purchase flow for the sale SKU; any other action handles the outcome of a sticker set unlock
    override fun invoke(result: Any?) {
        val t = activity
        when (action) {
            0 -> (result as BillingConnection?)?.let { billing ->
                val builder = p.g()
                val skuList = ArrayList<SkuDetails>()
                skuList.add(sku as SkuDetails)
                builder.skuDetailsList = skuList
                val params = builder.build()
                billing.launchPurchase(t as PremiumSaleActivity, params)
            }
            else -> {
                // A null result counts as failure, just like false.
                val unlocked = (result as Boolean?) == true
                val store = t as StickerUnlocker
                val set = sku as StickerSet
                // Success stores the unlock time, puts the set id first in unlockedSetIds and
                // reports 100. Failure reports -1 and refunds the price, so 50 coins and a price
                // of 30 give 80.
                if (unlocked) {
                    store.prefs.edit().putLong(b_2.i("setUnlocked", set.id), System.currentTimeMillis()).apply()
                    val unlockedIds = store.unlockedSetIds.toMutableList()
                    unlockedIds.add(0, set.id)
                    store.unlockedSetIds = unlockedIds
                    store.listeners[set.id]?.invoke(100)
                    c_2.q(store.app, AnalyticsEvent.StickerSetUnlocked, "stickerSetId", set.id.toString())
                } else {
                    store.listeners[set.id]?.invoke(-1)
                    val prefs = c_2.e(store.app).prefs
                    prefs.coins = set.price + prefs.coins
                }
                // The listener is removed in both branches, so each unlock is reported to it at
                // most once.
                store.listeners.remove(set.id)
            }
        }
    }
}
