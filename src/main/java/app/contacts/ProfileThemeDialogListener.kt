package app.contacts

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDelegate
import com.soltetix.messenger.main.ProfileActivity

/** Mode 0 stores the chosen font size, any other mode the chosen theme (0 dark, 1 light, 2 system). */
class ProfileThemeDialogListener(val activity: ProfileActivity, val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        when (mode) {
            0 -> activity.app.prefs.prefs.edit().putInt("fontSize", which).apply()
            else -> {
                activity.app.prefs.prefs.edit().putInt("nightMode", which).apply()
                AppCompatDelegate.setDefaultNightMode(when (which) {
                    0 -> AppCompatDelegate.MODE_NIGHT_YES
                    1 -> AppCompatDelegate.MODE_NIGHT_NO
                    else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                })
            }
        }
        activity.refreshViews()
    }
}
