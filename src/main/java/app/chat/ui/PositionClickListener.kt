package app.chat.ui

import android.content.Intent
import android.view.View
import com.soltetix.messenger.chat.WallpaperPreviewActivity
import com.soltetix.messenger.main.SettingsWallpaperActivity

/** Opens the preview of the built-in wallpaper at [position]; its result comes back as request 1. */
class PositionClickListener(private val position: Int, kind: Int, private val activity: SettingsWallpaperActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startActivityWithAd(
            Intent(activity, WallpaperPreviewActivity::class.java)
                .putExtra("com.soltetix.messenger.chat.EXTRA_WALLPAPER_INDEX", position)
                .putExtra("com.soltetix.messenger.chat.EXTRA_PHONE_NUMBER", activity.phoneNumber ?: ""),
            1
        )
    }
}
