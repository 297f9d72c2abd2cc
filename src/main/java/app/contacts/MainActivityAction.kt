/*
 * A zero-argument callback that runs one MainActivity action, chosen by the type given at
 * construction: refresh, find the first chat thread, show an interstitial, open the sticker, coins
 * or profile screens, show the coins dialog, or open the intruder screen with the alarm extra set.
 * Other code passes instances where a () -> Unit is expected, for example as ad completion
 * callbacks. Every branch returns Unit except type 1, which returns the first thread row as a
 * Message2, or null.
 */
package app.contacts

import android.content.Intent
import app.db.Message2
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.lock.IntruderActivity
import com.soltetix.messenger.main.MainActivity
import com.soltetix.messenger.main.ProfileActivity
import com.soltetix.messenger.premium.CoinsPurchaseActivity
import com.soltetix.messenger.sticker.EvbeRenActivity
import kotlin.jvm.internal.Lambda

class MainActivityAction(val activity: MainActivity, val type: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (type) {
            0 -> MainActivity.refresh(activity)
            1 -> {
                val findFirstChat: () -> Message2? = {
                    com.bumptech.glide.c_2.n("MainActivity.openFirstChatWithDeepLink", "Looking for first chat")
                    var firstChat: Message2? = null
                    activity.contentResolver.query(Provider.threadsUri, null, null, null, null)?.use {
                        com.bumptech.glide.c_2.n("MainActivity.openFirstChatWithDeepLink", "Got cursor")
                        // Only the first row of the threads query is read. An empty cursor, or a
                        // null query result that skips use, leaves firstChat null.
                        if(it.moveToNext()) {
                            val message = Message2(it)
                            com.bumptech.glide.c_2.n("MainActivity.openFirstChatWithDeepLink", "Found ${message.threadId}/${message.address}")
                            firstChat = message
                        }
                    }
                    firstChat
                }
                return findFirstChat()
            }
            // The empty lambda means nothing runs after the interstitial.
            2 -> activity.app.adManager.showInterstitialAd(activity) {}
            3 -> activity.startActivity(Intent(activity, EvbeRenActivity::class.java))
            4 -> {
                // This branch returns Unit early; the other Unit branches reach the shared return
                // below.
                activity.showCoinsDialog(false)
                return Unit
            }
            5 -> activity.startActivity(Intent(activity, CoinsPurchaseActivity::class.java))
            6 -> activity.startActivity(Intent(activity, ProfileActivity::class.java))
            else -> return activity.startActivity(Intent(activity, IntruderActivity::class.java).putExtra("com.soltetix.messenger.lock.EXTRA_ALARM", true))
        }
        return Unit
    }
}
