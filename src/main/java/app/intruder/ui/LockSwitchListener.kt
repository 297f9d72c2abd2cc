/*
 * Handles clicks on the lock settings switches, with the branch chosen by mode: 0 for the emoji
 * lock, 1 for the numeric lock, 2 for intruder selfies and any other value for secret
 * notifications. Turning a lock on opens PasswordActivity with request code 1 if the app is the
 * default SMS app. Otherwise it asks to become the default, using request code 2 for emoji or 3
 * for numeric. Turning a lock off clears the stored password. The branches that write a preference
 * end by calling refreshSwitches with the same preferences.
 */
package app.intruder.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.c_2
import com.soltetix.messenger.lock.IntruderSelfieDialog
import com.soltetix.messenger.lock.PasswordActivity
import com.soltetix.messenger.lock.SettingsLockActivity
import app.notify.AnalyticsEvent
import core.AppPreferences
import ads.AlertDialogBuilder

final class LockSwitchListener(
    val activity: SettingsLockActivity,
    val preferences: AppPreferences,
    val mode: Int) : View.OnClickListener {

    /**
     * This constructor takes the same arguments with preferences first and passes them to the
     * primary constructor in its order.
     */
    constructor(preferences: AppPreferences, activity: SettingsLockActivity, mode: Int) : this(activity, preferences, mode)

    public override fun onClick(view: View) {
        if (this.mode != 0) {
            if (this.mode != 1) {
                if (this.mode != 2) {
                    // The switch's current checked state is stored directly, so the preference
                    // follows whatever the UI shows.
                    val checked: Boolean = (this.activity.binding.secretNotificationsSwitch as SwitchCompat).isChecked
                    this.preferences.prefs.edit().putBoolean("secretNotifications", checked).apply()
                    this.activity.refreshSwitches(this.preferences)
                } else {
                    if (this.preferences.password == null) {
                        // Intruder selfies need a lock; offer to set one up first
                        (this.activity.binding.intruderSelfieSwitch as SwitchCompat).isChecked = false
                        val title: String = this.activity.getString(2131952445)
                        val message: String = this.activity.getString(2131952446)
                        val dialog: AlertDialogBuilder = AlertDialogBuilder(this.activity, 2131231348, title, message)
                        dialog.showCloseButton(null)
                        val buttonText: String = this.activity.getString(2131952447)
                        // The dialog button runs LockSettingsAction mode 0, which performs a click
                        // on numericSwitch.
                        dialog.setButtonWithIcon(buttonText, 0, LockSettingsAction(this.activity, 0))
                        AlertDialogBuilder.showDialogDefaults(dialog)
                    } else {
                        val sharedPreferences = this.preferences.prefs
                        // Permissions are checked only when enabling, that is, when the stored
                        // flag is still false. Disabling skips straight to the toggle.
                        if (!sharedPreferences.getBoolean("intruderSelfie", false)) {
                            // Enabling requires camera and location access
                            val permissions = arrayListOf("android.permission.CAMERA")
                            permissions.add("android.permission.ACCESS_FINE_LOCATION")
                            permissions.add("android.permission.ACCESS_COARSE_LOCATION")
                            // If any of the three permissions is not granted, IntruderSelfieDialog
                            // is opened with request code 4 and the method returns without
                            // changing the setting.
                            if (permissions.any { ContextCompat.checkSelfPermission(this.activity, it) != PackageManager.PERMISSION_GRANTED }) {
                                this.activity.startActivityForResult(Intent(this.activity, IntruderSelfieDialog::class.java), 4)
                                return
                            }
                        }
                        // The new value is the negation of the stored flag, for example false
                        // becomes true.
                        this.activity.setIntruderSelfieEnabled(!sharedPreferences.getBoolean("intruderSelfie", false))
                        this.activity.refreshSwitches(this.preferences)
                    }
                }
            } else {
                // EXTRA_MODE 0 here selects the numeric lock, while the emoji branch below passes
                // 1.
                if ((this.activity.binding.numericSwitch as SwitchCompat).isChecked && this.activity.app.isDefaultSmsApp()) {
                    this.activity.startActivityForResult(
                        Intent(this.activity, PasswordActivity::class.java).putExtra("com.soltetix.messenger.EXTRA_MODE", 0),
                        1
                    )
                } else if ((this.activity.binding.numericSwitch as SwitchCompat).isChecked) {
                    this.activity.app.requestDefaultSmsApp(this.activity, 3)
                } else {
                    // Unchecking removes the password, and AnalyticsEvent.LockOff is then passed
                    // to c_2.q.
                    this.preferences.password = null
                    this.activity.refreshSwitches(this.preferences)
                    c_2.q(this.activity, AnalyticsEvent.LockOff)
                }
            }
        } else {
            // This branch mirrors mode 1 but reads emojiSwitch and uses request code 2 for the
            // default SMS request.
            if ((this.activity.binding.emojiSwitch as SwitchCompat).isChecked && this.activity.app.isDefaultSmsApp()) {
                this.activity.startActivityForResult(
                    Intent(this.activity, PasswordActivity::class.java).putExtra("com.soltetix.messenger.EXTRA_MODE", 1),
                    1
                )
            } else if ((this.activity.binding.emojiSwitch as SwitchCompat).isChecked) {
                this.activity.app.requestDefaultSmsApp(this.activity, 2)
            } else {
                this.preferences.password = null
                this.activity.refreshSwitches(this.preferences)
                c_2.q(this.activity, AnalyticsEvent.LockOff)
            }
        }
    }
}
