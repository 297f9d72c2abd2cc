package app.chat.ui

import com.soltetix.messenger.chat.WallpaperPreviewActivity

/**
 * Records the wallpaper just saved for the preview's number: kind 0 a built-in wallpaper (its
 * index), any other kind the user's own picture (saved under the number).
 */
class WallpaperSaveListener(private val activity: WallpaperPreviewActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val number = activity.phoneNumber ?: ""
        val prefs = activity.app.prefs
        if (kind == 0) {
            prefs.setWallpaperFileName(number, null)
            prefs.setWallpaperIndex(activity.wallpaperIndex, number)
        } else {
            prefs.setWallpaperFileName(number, number)
            prefs.setWallpaperIndex(0, number)
        }
    }
}
