package app.chat.ui

import android.app.Activity
import com.soltetix.messenger.chat.WallpaperPreviewActivity

/** Takes up a copied video wallpaper for the preview's number and closes the preview. */
class WallpaperPickHandler(private val activity: WallpaperPreviewActivity, kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (result != true || activity.isFinishing) return
        val number = activity.phoneNumber ?: ""
        activity.app.prefs.setWallpaperFileName(number, "video:$number")
        activity.app.prefs.setWallpaperIndex(0, number)
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
