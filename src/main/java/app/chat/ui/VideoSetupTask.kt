package app.chat.ui

import android.net.Uri
import com.soltetix.messenger.chat.WallpaperPreviewActivity

/** Copies a picked video into the wallpapers folder under the preview's number; true when done. */
class VideoSetupTask(private val activity: WallpaperPreviewActivity, private val uri: Uri, kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val input = activity.contentResolver.openInputStream(uri) ?: return false
        input.use { source ->
            activity.getWallpaperFile("video:" + (activity.phoneNumber ?: "")).outputStream().use { source.copyTo(it) }
        }
        return true
    }
}
