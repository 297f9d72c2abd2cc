package ads

import app.chat.ui.ChatBaseActivity
import app.contacts.ContactListFragment
import com.bumptech.glide.c_2
import com.google.android.gms.ads.AdView
import com.soltetix.messenger.premium.PremiumActivity.Companion.PurchaseValidatorResponse
import app.util.appContext
import java.io.File
import java.net.Socket
import zalvinia.WifiDirectManager

/**
 * One-argument callback for several call sites; tag selects what target is and what the result
 * means. Tag 0: AdManager, a preloaded banner (or null). Tag 1: a function given the result as is.
 * Tag 2: an optional (Boolean) callback, given a purchase validation. Tag 9: a WifiDirectManager,
 * the opened socket (or null). Tag 11: a chat screen, the converted voice file (or null). Tag 18:
 * the contact list, its new search text.
 */
@Suppress("UNCHECKED_CAST")
class ActionCallback(val target: Any?, val tag: Int) : (Any?) -> Unit {
    constructor(callback: ((Boolean) -> Unit)?) : this(callback, 2)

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
            11 -> {
                val file = result as File? ?: return
                val host = target as ChatBaseActivity
                if (!host.isFinishing) host.sendMessage(file.name, "audio/mpeg", file.readBytes())
                file.delete()
            }
            else -> (target as ContactListFragment).search(result as String)
        }
    }
}
