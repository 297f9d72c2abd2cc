/*
 * Routes two-argument callbacks to one of several handlers chosen by kind, with target holding the
 * object that handler acts on: a check on coroutine-context elements during flow emission, Wi-Fi
 * Direct discovery, sticker sending and previews, a games-list row binder, and results from coin,
 * premium and premium-sale purchases. Each branch casts target, param1 and param2 to the types it
 * expects, so a kind paired with the wrong arguments fails with ClassCastException. The first
 * branch returns an Int count and every other branch returns Unit. Kinds outside 0 to 7 fall
 * through to the sticker-set preview handler at the end.
 */
package app.ui.callbacks

import H1.B_2
import H1.h_2
import Z3.U_2
import Z3.d0_2
import Z3.j_2
import Z3.u_2
import premium.CoinsPurchaseAction
import premium.PremiumAction
import app.notify.AnalyticsEvent
import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import animations.ViewAnimations
import billing.BillingHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.RecipientInputActivity
import com.soltetix.messenger.games.Games.Category
import com.soltetix.messenger.games.Games.Game
import com.soltetix.messenger.premium.CoinsPurchaseActivity
import com.soltetix.messenger.premium.PremiumActivity
import com.soltetix.messenger.premium.PremiumSaleActivity
import com.soltetix.messenger.sticker.StickerSet
import com.soltetix.messenger.sticker.StickerSetActivity
import app.ui.callbacks.o_2
import concurrent.t_2
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import evberen.StickerPickerFragment as ChatFragment
import app.action.GeocodeResultTask
import ads.AlertDialogBuilder
import ads.ClickHandler
import zalvinia.WifiDirectManager
import zalvinia.WifiDirectState

/**
 * Arity 2 is passed to Lambda to match invoke's two parameters; kind is fixed at construction and
 * picks the same branch on every call.
 */
class CallbackDispatcher(val target: Any, val kind: Int) : Lambda<Any>(2), Function2<Any?, Any?, Any> {

    override fun invoke(param1: Any?, param2: Any?): Any {
        when (kind) {
            0 -> {
                val c2 = param1 as Int
                val c3 = param2 as CoroutineContext.Element
                val key = c3.key
                // param1 is a running count, param2 one context element, and b3 is the entry
                // target's map b holds under that element's key.
                val b3 = (target as o_2).b[key]
                // Only the key identical to u_2.b gets the ancestry walk below; every other key is
                // judged by identity with the stored entry alone.
                if (key === u_2.b) {
                    val job2 = b3 as U_2?
                    // Walks up from the emitting job past scope coroutines until the collector's job or another job is reached
                    var job = c3 as U_2?
                    var parent: U_2? = null
                    while (job != null) {
                        if (job === job2 || job !is t_2) {
                            parent = job
                            break
                        }
                        // A null result from d0_2.b ends the loop with parent still null.
                        job = (d0_2.b.get(job) as j_2?)?.parent
                    }
                    // The check throws if the walk stops on any job other than job2, including
                    // running off the top while job2 is non-null; when both are null it passes.
                    if (parent !== job2) {
                        throw IllegalStateException(
                                "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $parent, expected child of $job2.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                    }
                    // Example: with a count of 3 this returns 3 if no job was stored under the
                    // key, else 4.
                    return if (job2 == null) {
                        c2
                    } else {
                        c2 + 1
                    }
                }
                // Example: a count of 2 returns 3 when the element is the stored one, and
                // Int.MIN_VALUE when it differs.
                return if (c3 !== b3) Int.MIN_VALUE else c2 + 1
            }
            1 -> {
                val c0 = param1 as String
                @Suppress("UNCHECKED_CAST")
                val values = param2 as Map<String,Any>
                val c2 = target as WifiDirectManager
                // Devices reported in any other state are dropped without logging.
                if (c2.state == WifiDirectState.DISCOVER) {
                    com.bumptech.glide.c_2.n("DnsSdLookupListener.onDeviceFound", "FINE: Discovered device $c0, $values")
                    // Both id and name must be present as strings; a missing entry throws
                    // NullPointerException and a non-string one ClassCastException.
                    val a = values["id"]!! as String
                    val b = values["name"]!! as String
                    val a1 = c2.listener
                    // The task is posted to the listener's handler instead of running here, so it
                    // executes on that handler's thread.
                    a1.handler.post(GeocodeResultTask(a1, 9, a, b))
                }
                return Unit
            }
            2 -> {
                val c2 = param1 as StickerSet
                val c3 = param2 as Int
                val c4 = target as ChatActivity
                c4.setKeyboardState(3)
                val cc = c4.getFragment(3)
                // A missing fragment 3, or one of another type, only skips highlighting the set;
                // the sticker is still sent.
                val t = if (cc is ChatFragment) cc else null
                if (t != null) t.selectStickerSet(c2.id)
                // param2 must be a valid index into the set's stickers or this throws.
                val item = c2.stickers[c3]
                c4.sendMultimedia(item.content)
                return Unit
            }
            3 -> {
                val c0 = param1 as Int
                val c2 = param2 as String?
                val c3 = target as RecipientInputActivity
                // Only a null string together with param1 equal to 0 triggers the click; every
                // other combination does nothing.
                if (c2 == null && c0 == 0) {
                    val b = c3.binding
                    (b.f as ImageButton).performClick()
                }
                return Unit
            }
            4 -> {
                val gVar = param1 as View
                val i0 = param2 as Int
                @Suppress("UNCHECKED_CAST")
                val list = target as ArrayList<Any>
                // param2 is the row position in target's mixed list of categories and games; an
                // out-of-range position throws here, and items of any other type are left unbound.
                com.bumptech.glide.c_2.n("GamesAdapter", "Binding $i0 ${list[i0]}")
                when (val item = list[i0]) {
                    is Category -> {
                        // Bind header
                        gVar.findViewById<TextView?>(R.id.game_name)?.let { b ->
                            b.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
                            // The label falls back to the category's own name when the category
                            // holds no games.
                            b.text = item.games.firstOrNull()?.localCategoryName ?: item.name
                        }
                        // The nullable lookups let a layout lack any of these views without
                        // failing.
                        gVar.findViewById<Button?>(R.id.row_download)?.let { b ->
                            b.setOnClickListener(ClickHandler(20, b, item))
                        }
                    }
                    is Game -> {
                        // Bind item
                        gVar.setOnClickListener(ClickHandler(21, item, gVar))
                        // Without a square asset the view is cleared, so a reused row does not
                        // keep an earlier game's image; both transforms use the size read from
                        // game_asset_size.
                        gVar.findViewById<ImageView?>(R.id.game_asset)?.let { b ->
                            item.assets?.square?.also {
                                Glide.with(b)
                                        .load(Uri.parse(it))
                                        .transform(h_2(),
                                                B_2(b.context.resources
                                                        .getDimension(R.dimen.game_asset_size)
                                                        .toInt()))
                                        .into(b)
                            } ?: Glide.with(b).clear(b)
                        }
                        gVar.findViewById<TextView?>(R.id.game_name)?.let { b ->
                            b.text = item.localName
                        }
                    }
                }
                return Unit
            }
            5 -> {
                val c0 = param1 as s1.c_2
                @Suppress("UNCHECKED_CAST")
                val values = param2 as List<Purchase>
                val c2 = target as CoinsPurchaseActivity
                // A finishing activity gets neither the dialog, the snackbar nor the coin text
                // refresh.
                if(!c2.isFinishing) {
                    // Code 0 is BillingResponseCode.OK and 1 is USER_CANCELED: a cancel only
                    // refreshes the coin text, while other codes also show a snackbar.
                    if (c0.a == 0) {
                        // The icon follows the product of the last purchase
                        var icon = R.drawable.trophy_default
                        for (purchase in values) {
                            // RESULT_OK is set once per purchase, so an empty list still shows the
                            // thank-you dialog but never sets it.
                            c2.setResult(Activity.RESULT_OK)
                            // Only each purchase's first product id is read, and a later purchase
                            // overwrites the icon; for example, a 4k purchase followed by one with
                            // an unknown id ends with trophy_default.
                            icon = when (purchase.a().firstOrNull()) {
                                "com.messenger.secure.sms.coins.1k" -> R.drawable.trophy
                                "com.messenger.secure.sms.coins.4k" -> R.drawable.trophy_gold
                                "com.messenger.secure.sms.coins.12k" -> R.drawable.trophy_platinum
                                else -> R.drawable.trophy_default
                            }
                        }
                        val a = c2.getString(R.string.thank_you)
                        val msg = c2.getString(R.string.thank_you_desc)
                        val builder = AlertDialogBuilder(c2, icon, a, msg)
                        builder.resetColors()
                        builder.showCloseButton(null)
                        builder.addButton(c2.getString(R.string.close), 0, null)
                        builder.playConfetti()
                        // CoinsPurchaseAction with kind 4 runs when the dialog is dismissed.
                        builder.show(onDismiss = CoinsPurchaseAction(c2, 4))
                        // The pulse is applied after show, to the builder's view, at scale 1.1
                        // over 500 ms with a repeat of -1.
                        ViewAnimations.pulse(builder.view, 1.1f, 500L, -1)
                    } else if (c0.a != 1) {
                        val b = c2.binding
                        Snackbar.make(b.icon as ImageView, "${c0.b} (${c0.a})", Snackbar.LENGTH_LONG).show()
                    }
                    c2.updateCoinsText()
                }
                return Unit
            }
            6 -> {
                val c0 = param1 as s1.c_2
                val c2 = target as PremiumActivity
                if (!c2.isFinishing) {
                    val b = c2.binding
                    // The trial frame is hidden before the branch, and only the already-owned case
                    // shows it again.
                    b.trialFrame.visibility = View.GONE

                    when(c0.a) {
                        BillingClient.BillingResponseCode.OK -> {
                            com.bumptech.glide.c_2.q(c2, AnalyticsEvent.PremiumPurchased)
                            c2.showResultDialog(R.string.premium_title, R.string.premium_message)
                        }
                        BillingClient.BillingResponseCode.USER_CANCELED -> {}
                        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                            // Restore subscription
                            val b1 = c2.binding
                            b1.trialFrame.visibility = View.VISIBLE
                            // The outcome of the restore is handed to PremiumAction with kind 0
                            // and this activity.
                            BillingHelper.restorePurchases(c2, PremiumAction(0, c2))
                        }
                        else -> {
                            val b1 = c2.binding
                            val anchor = b1.closeButton
                            // The snackbar shows the result's message followed by its numeric code
                            // in parentheses.
                            Snackbar.make(anchor, "${c0.b} (${c0.a})", Snackbar.LENGTH_LONG).show()
                        }
                    }
                }
                return Unit
            }
            7 -> {
                val c0 = param1 as s1.c_2
                val c2 = target as PremiumSaleActivity
                if (!c2.isFinishing) {
                    when (c0.a) {
                        // Only a successful purchase closes the sale screen; a cancel leaves it
                        // open with no message.
                        BillingClient.BillingResponseCode.OK -> c2.finish()
                        BillingClient.BillingResponseCode.USER_CANCELED -> {}
                        else -> {
                            val b = c2.binding
                            Snackbar.make(b.prefs as Button, "${c0.b} (${c0.a})", Snackbar.LENGTH_LONG).show()
                        }
                    }
                }
                return Unit
            }
        }
        // Reached for any kind not matched above; param1 is the image view and param2 the sticker
        // index, passed with the activity's sticker set and false.
        val c0 = param1 as ImageView
        val c2 = param2 as Int
        val c3 = target as StickerSetActivity
        com.bumptech.glide.c_2.a(c0, c3.stickerSet, c2, false)
        return Unit
    }
}
