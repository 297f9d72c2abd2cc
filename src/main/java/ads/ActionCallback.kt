package ads

import app.chat.ui.ChatBaseActivity
import app.db2.ProductQueryBuilder
import app.products.ProductBuilder
import app.util.ScrollToPositionTask
import billing.BillingConnection
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.inappmessaging.internal.p
import app.contacts.ContactListFragment
import com.bumptech.glide.c_2
import com.google.android.gms.ads.AdView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.soltetix.messenger.backup.SettingsBackupActivity
import com.soltetix.messenger.games.Games
import com.soltetix.messenger.premium.CoinsPurchaseActivity
import com.soltetix.messenger.premium.PremiumSaleActivity
import com.soltetix.messenger.premium.PremiumActivity.Companion.PurchaseValidatorResponse
import app.util.appContext
import java.io.File
import java.net.Socket
import games.GamesRepository
import zalvinia.WifiDirectManager

/**
 * One-argument callback for several call sites; tag selects what target is and what the result
 * means. Tag 0: AdManager, a preloaded banner (or null). Tag 1: a function given the result as is.
 * Tag 2: an optional (Boolean) callback, given a purchase validation. Tag 9: a WifiDirectManager,
 * the opened socket (or null). Tag 10: the backup screen, the signed-in account. Tag 11: a chat
 * screen, the converted voice file (or null). Tag 16: the games repository, the loaded games.
 * Tag 18: the contact list, its new search text. Tag 20: the coins screen, its ready billing client (the
 * balance is redrawn and the coin packs asked for). Tag 23: the sale screen, its ready billing client (the sale
 * product asked for).
 */
@Suppress("UNCHECKED_CAST")
class ActionCallback(val target: Any?, val tag: Int) : (Any?) -> Unit {
    constructor(callback: ((Boolean) -> Unit)?) : this(callback, 2)

    constructor(tag: Int, activity: SettingsBackupActivity) : this(activity, tag)

    override fun invoke(result: Any?) {
        when (tag) {
            0 -> {
                val manager = target as AdManager
                if (result != null) manager.bannerView = result as AdView
            }
            1 -> (target as (Any?) -> Unit).invoke(result)
            2 -> {
                val response = result as PurchaseValidatorResponse?
                val prefs = c_2.e(appContext).prefs
                if (response != null && response.expires > prefs.premiumExpires) {
                    c_2.n("App.restorePurchases", "Premium restored until ${response.expires}")
                    prefs.premiumExpires = response.expires
                }
                (target as ((Boolean) -> Unit)?)?.invoke(prefs.isPremium)
            }
            9 -> (target as WifiDirectManager).onSocketOpened(result as Socket?)
            10 -> {
                val activity = target as SettingsBackupActivity
                activity.backup.account = result as GoogleSignInAccount
                activity.refreshBackupState()
            }
            11 -> {
                val file = result as File? ?: return
                val host = target as ChatBaseActivity
                if (!host.isFinishing) host.sendMessage(file.name, "audio/mpeg", file.readBytes())
                file.delete()
            }
            16 -> if (result is List<*>) {
                GamesRepository.distributeGames(target as GamesRepository, result as List<Games.Game>, true)
            }
            20 -> {
                val activity = target as CoinsPurchaseActivity
                activity.updateCoinsText()
                // Billing is ready: the coin packs' details and prices go on their options (p)
                val packs = listOf("1k", "4k", "12k").map { size ->
                    ProductBuilder(1).apply { productId = "com.messenger.secure.sms.coins.$size"; productType = "inapp" }.build()
                }
                (result as BillingConnection).queryProducts(ScrollToPositionTask(ProductQueryBuilder().setProductList(packs)), p(activity, 20))
            }
            // Billing is ready: the sale product's details and price go on the sale button (p)
            23 -> {
                c_2.n("PremiumSaleActivity.onCreate", "Billing client ready")
                val params = SkuDetailsParams.newBuilder().setSkusList(listOf("com.messenger.secure.sms.special.offer.50")).setType("inapp").build()
                (result as BillingConnection).querySkuDetailsAsync(params, p(target as PremiumSaleActivity, 23))
            }
            else -> (target as ContactListFragment).search(result as String)
        }
    }
}
