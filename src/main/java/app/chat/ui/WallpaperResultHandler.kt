/*
 * Handles a wallpaper task's result, chosen by kind. Kind 0 passes a non-null Bitmap to
 * setImageBitmap on the binding's c view and ignores null. Any other kind sets RESULT_OK and calls
 * showInterstitial(true, null), unless the activity is finishing.
 */
package app.chat.ui

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView
import com.soltetix.messenger.chat.WallpaperPreviewActivity

class WallpaperResultHandler(val wallpaperActivity: WallpaperPreviewActivity, val kind: Int) : (Any?) -> Unit {

    override fun invoke(p: Any?) {
        when (kind) {
            0 -> {
                val bitmap = p as Bitmap?

                if (bitmap != null) (wallpaperActivity.binding.c as ImageView).setImageBitmap(bitmap)
            }
            else -> {
                if (!wallpaperActivity.isFinishing) {
                    wallpaperActivity.setResult(Activity.RESULT_OK)
                    wallpaperActivity.showInterstitial(true, null)
                }
            }
        }
    }

}
