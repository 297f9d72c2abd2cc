/*
 * Runs one fixed response for CoinsPurchaseActivity, picked by the action code given at
 * construction. Code 3 grants 100 coins, refreshes the coin text, marks the activity result OK and
 * shows a reward dialog. The dialog's continue, dismiss and close hooks are themselves new
 * instances with codes 1, 0 and 2. Codes 0, 2 and any unknown code finish the activity, and code 1
 * forwards to a click on the action layout.
 */
package premium

import android.app.Activity
import android.media.MediaPlayer
import android.widget.LinearLayout

import ads.AlertDialogBuilder
import anim.animateScale
import app.notify.AnalyticsEvent

import com.bumptech.glide.c_2
import com.soltetix.messenger.R
import com.soltetix.messenger.premium.CoinsPurchaseActivity

class CoinsPurchaseAction(private val activity: CoinsPurchaseActivity, private val action: Int) : () -> Unit {
    override fun invoke() {
        val t = activity
        when (action) {
            0 -> t.finish()
            1 -> (t.binding.actionLayout as LinearLayout).performClick()
            2 -> t.finish()
            3 -> {
                run {
                    val prefs = t.app.prefs
                    // Adds to the stored balance, so repeated rewards accumulate: 40 coins become
                    // 140. updateCoinsText must follow so the screen shows the new value.
                    prefs.coins = prefs.coins + 100
                    t.updateCoinsText()
                    c_2.q(t, AnalyticsEvent.CoinsPurchased, "amount", "100")
                    t.setResult(Activity.RESULT_OK)
                    val title = t.getString(R.string.setting_coins_added)
                    val message = t.getString(R.string.reward_took_description, 100)
                    val dialog = AlertDialogBuilder(t, R.drawable.ad_notification_icon, title, message)
                    dialog.resetColors()
                    val dismissAction = CoinsPurchaseAction(t, 0)
                    val buttonContinue = t.getString(R.string.continue_button)
                    val buttonIcon = R.drawable.banner_graphic
                    val buttonAction = CoinsPurchaseAction(t, 1)
                    dialog.setButtonWithIcon(buttonContinue, buttonIcon, buttonAction)
                    dialog.showDialog(dismissAction)
                    val moreOptionDismiss = CoinsPurchaseAction(t, 2)
                    dialog.showCloseButton(moreOptionDismiss)
                    dialog.view.animateScale(1.1f, 500L, -1)
                    val mediaPlayer = MediaPlayer.create(t, R.raw.reward_buyed)
                    // MediaPlayer.create returns null when the sound cannot be prepared, hence the
                    // safe call.
                    mediaPlayer?.start()
                }
            }
            else -> t.finish()
        }
    }
}
