package app.contacts

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import com.soltetix.messenger.main.SettingsNotificationsActivity

/**
 * Code 0 toggles notifications, 1 opens the system notification settings, 2 sound, 3 vibrate,
 * 4 in-app sounds. A switch stores its new checked state.
 */
class NotificationSwitchListener(val activity: SettingsNotificationsActivity, val code: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val key = when (code) {
            0 -> "showNotifications"
            1 -> {
                activity.startActivity(Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", activity.packageName))
                return
            }
            2 -> "notificationsSound"
            3 -> "notificationsVibrate"
            else -> "inappSounds"
        }
        activity.app.prefs.prefs.edit().putBoolean(key, (view as CompoundButton).isChecked).apply()
    }
}
