/*
 * Opens the lock setup screen or, after an interstitial ad, the intruder screen when a settings
 * option is clicked. The activity and mode are fixed at construction, so each option view gets its
 * own listener instance.
 */
package app.intruder.ui

import android.content.Intent
import android.view.View
import com.bumptech.glide.c_2
import com.soltetix.messenger.lock.CalculatorActivity
import com.soltetix.messenger.lock.PasswordActivity
import com.soltetix.messenger.lock.SettingsLockActivity

/**
 * Mode 0 opens a password screen with EXTRA_MODE 0 and request code 1. Any other mode runs
 * LockSettingsAction mode 1 after an interstitial.
 */
final class LockOptionListener(
    val activity: SettingsLockActivity,
    val mode: Int) : View.OnClickListener {
    public override fun onClick(view: View) {
        if (this.mode == 0) {
            // The screen class depends on c_2.k(): CalculatorActivity when it returns true,
            // PasswordActivity otherwise.
            val activityClass: Class<out Any> = if (c_2.k()) CalculatorActivity::class.java else PasswordActivity::class.java
            this.activity.startActivityForResult(
                Intent(this.activity, activityClass).putExtra("com.soltetix.messenger.EXTRA_MODE", 0), 1
            )
        } else {
            // Mode 1 makes the deferred action open IntruderActivity once it is invoked.
            this.activity.app.adManager.showInterstitialAd(this.activity, LockSettingsAction(this.activity, 1))
        }
    }
}
