package app.contacts

import android.view.View
import app.notify.AppPreferences
import com.soltetix.messenger.main.SettingsAvatarActivity

/** Code 0 chooses the default avatars, any other code the emoji avatars; the switches then follow. */
class AvatarToggleListener(val prefs: AppPreferences, val activity: SettingsAvatarActivity, val code: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        prefs.prefs.edit().putBoolean("emojiAvatar", code != 0).apply()
        activity.updateSwitches(prefs)
    }
}
