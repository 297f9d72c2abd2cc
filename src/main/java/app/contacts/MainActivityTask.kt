/*
 * A zero-argument callback whose result depends on the isPremium flag and type given at
 * construction. Type 0 and any unlisted type behave the same: they show an interstitial only when
 * isPremium is true. Type 1 shows a rewarded ad when isPremium is true, and its completion opens
 * the coins dialog through MainActivityAction type 4. Otherwise, type 1 opens EvbeRenActivity
 * directly. Every path returns Unit.
 */
package app.contacts

import android.content.Intent
import com.soltetix.messenger.main.MainActivity
import com.soltetix.messenger.sticker.EvbeRenActivity
import kotlin.jvm.internal.Lambda

class MainActivityTask(val isPremium: Boolean, val activity: MainActivity, val type: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (type) {
            0 -> {
                if (isPremium) {
                    activity.showInterstitial(false, null)
                }
            }
            1 -> {
                if (isPremium) {
                    activity.app.adManager.showRewardedAd(activity, MainActivityAction(activity, 4) as () -> Unit)
                } else {
                    activity.startActivity(Intent(activity, EvbeRenActivity::class.java))
                }
            }
            else -> {
                if (isPremium) {
                    activity.showInterstitial(false, null)
                }
            }
        }
        return Unit
    }
}
