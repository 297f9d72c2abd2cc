package evberen

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import com.soltetix.messenger.premium.PremiumActivity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import ads.BackgroundActionTask
import com.bumptech.glide.c_2
import com.soltetix.messenger.App
import com.soltetix.messenger.chat.RecipientInputActivity
import com.soltetix.messenger.premium.CoinsPurchaseActivity
import com.soltetix.messenger.sticker.StickerSetActivity
import premium.PremiumSaleAction
import stickers.StickerManager

internal class StickerSetActionListener(private val activity: StickerSetActivity, private val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = activity
        when (actionId) {
            0 -> {
                // Non-premium users go to PremiumActivity; premium users go to
                // CoinsPurchaseActivity.
                if (!activity.app.prefs.isPremium) {
                    activity.startActivity(Intent(activity, PremiumActivity::class.java))
                } else {
                    val intent = Intent(v.context, CoinsPurchaseActivity::class.java)
                    activity.startActivity(intent)
                }
            }
            1 -> {
                val stickerSet = activity.stickerSet
                val uri = Uri.parse(stickerSet.copyrightUrl)
                val action = Intent(Intent.ACTION_VIEW, uri)
                // The view intent is started through startActivityWithAd, not startActivity.
                activity.startActivityWithAd(action, null)
            }
            2 -> {
                // When the caller asked for sending to finish, the set id goes back as the result
                // under the same extra key that StickerPickerFragment.onActivityResult reads.
                if (activity.intent.getBooleanExtra("StickerSetActivity.EXTRA_SEND_FINISHES", false)) {
                    val result = Intent()
                    val stickerSet = activity.stickerSet
                    result.putExtra("StickerSetActivity.EXTRA_STICKER_SET_ID", stickerSet.id)
                    activity.setResult(Activity.RESULT_OK, result)
                } else {
                    // Otherwise a new send flow starts: RecipientInputActivity gets ACTION_SEND,
                    // the set id and the open-keyboard value.
                    val intent = Intent(activity, RecipientInputActivity::class.java)
                    val stickerSet = activity.stickerSet
                    val action = Intent.ACTION_SEND
                    val stickerSetId = stickerSet.id


                    val openKeyboard = 3
                    intent.setAction(action)
                            .putExtra("com.soltetix.messenger.chat.EXTRA_STICKER_SET_ID", stickerSetId)
                            .putExtra("com.soltetix.messenger.chat.EXTRA_OPEN_KEYBOARD", openKeyboard)
                    activity.startActivity(intent)
                }
                // Both branches finish here, so a result set above is delivered to the caller.
                activity.finish() // We're done with this Activity
            }
            else -> {
                if (!activity.app.prefs.isPremium) {
                    activity.startActivity(Intent(activity, PremiumActivity::class.java))
                } else {
                    val stickerSet = activity.stickerSet
                    // Only a price above the balance is blocked: with a price of 50, 30 coins go
                    // to the coins screen while exactly 50 lets the purchase proceed.
                    if (stickerSet.price > c_2.e(activity).prefs.coins) {
                        // Not enough Coins! Go straight to Coins Activity
                        val intent = Intent(activity, CoinsPurchaseActivity::class.java)
                        activity.startActivityForResult(intent, 1)
                    } else {
                        val app = c_2.e(activity)
                        val stickerManager: StickerManager = app.stickerManager
                        val updater = StickerSetUpdater(activity, 0)
                        val stickerSetId = stickerSet.id
                        // The updater replaces any one already mapped to this set id, and invoking
                        // it with 0 ends in activity.updateViews(0).
                        stickerManager.extra.put(stickerSetId, updater)
                        stickerManager.extra[stickerSetId]?.invoke(0)
                        val context = stickerManager.owner
                        val prefs = c_2.e(context).prefs
                        // The coins are deducted before the background tasks are started, using
                        // prefs reached through the manager's owner.
                        prefs.coins -= stickerSet.price
                        val group = BackgroundActionTask(stickerSet, 9, stickerManager, Handler(Looper.getMainLooper()))
                        val premiumSaleAction = PremiumSaleAction(1, stickerManager, stickerSet)
                        // Both tasks go to App.runInBackground together; BackgroundActionTask gets
                        // a main-looper Handler.
                        App.runInBackground(group, premiumSaleAction)
                        // Asks the activity to rebuild its options menu after the purchase.
                        activity.invalidateOptionsMenu()

                        // Bounce the menu action view
                        val view = activity.menuActionView
                        if (view != null) {
                            // Scale is reset to 1 first, so a bounce started during an earlier one
                            // begins from normal size.
                            view.scaleX = 1f
                            view.scaleY = 1f
                            val holder1 = PropertyValuesHolder.ofFloat("scaleX", 1.2f)
                            val holder2 = PropertyValuesHolder.ofFloat("scaleY", 1.2f)
                            val bounce = ObjectAnimator.ofPropertyValuesHolder(view, holder1, holder2)
                            // Each 300 ms leg goes to 1.2 and reverse mode brings it back;
                            // repeatCount 5 gives 6 legs, 1800 ms in all, ending at 1.0 because
                            // the last leg runs in reverse.
                            bounce.duration = 300
                            bounce.repeatMode = ValueAnimator.REVERSE
                            bounce.repeatCount = 5
                            bounce.start()
                        }
                    }
                }
            }
        }
    }
}
