/*
 * Writes wallpaper preferences keyed by the activity's phoneNumber, or an empty string when it is
 * null. Kind 0 clears the file name and stores wallpaperIndex; any other kind sets the file name
 * to the phone number itself.
 */
package app.chat.ui

import com.soltetix.messenger.chat.WallpaperPreviewActivity

class ChatSyncAction(val wallpaperActivity: WallpaperPreviewActivity, val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                wallpaperActivity.app.prefs.setWallpaperFileName(wallpaperActivity.phoneNumber ?: "", null)
                wallpaperActivity.app.prefs.setWallpaperIndex(wallpaperActivity.wallpaperIndex, wallpaperActivity.phoneNumber ?: "")
            }
            else -> {
                wallpaperActivity.app.prefs.setWallpaperFileName(wallpaperActivity.phoneNumber ?: "", wallpaperActivity.phoneNumber ?: "")
            }
        }
    }

}
