/*
 * Performs one of several permission- or profile-related steps, chosen by type, each time it is
 * invoked.
 */
package app.notify

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.achievements.AchievementState
import app.helpers.AppUtils
import app.overlay.canDrawOverlays
import com.bumptech.glide.c_2

class PermissionAction(val activity: Activity, val type: Int) : () -> Unit {
    override fun invoke() {
        when(type) {
            0 -> {
                // Without overlay permission the system overlay settings screen for this package
                // opens; with it, the chat-head pref is switched on.
                if (!activity.canDrawOverlays()) {
                    activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}")), 17759)
                } else {
                    c_2.e(activity).prefs.isChatHead = true
                }
            }
            // Types 1 and 2 both install the profile; any other type clears the pending
            // achievement flag before showing the sheet.
            1 -> AppUtils.installProfileOn(activity)
            2 -> AppUtils.installProfileOn(activity)
            else -> {
                AchievementState.pending = false
                AppUtils.showAchievementSheet(activity)
            }
        }
    }
}
