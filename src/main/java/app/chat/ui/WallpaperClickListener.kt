/*
 * Handles clicks in the wallpaper preview: type 0 only finishes the activity, and any other type
 * applies the preview for the activity's phone number. The outcome depends on wallpaperIndex. Zero
 * clears the stored wallpaper, a positive index saves the preview's bitmap under file names built
 * from the theme, and a negative index either sets up the picked video or saves the bitmap keyed
 * by the phone number.
 */
package app.chat.ui

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import app.action.ActionTask
import app.dialog.ActionHandler
import ads.BackgroundActionTask
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.WallpaperPreviewActivity
import java.util.Locale

internal class WallpaperClickListener(
        val activity: WallpaperPreviewActivity,
        val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                activity.finish()
            }
            else -> {
                if (activity.wallpaperIndex == 0) {
                    // Zero resets both the file name and the index; a null phone number is passed
                    // as an empty string.
                    activity.app.prefs.setWallpaperFileName(activity.phoneNumber ?: "", null)
                    activity.app.prefs.setWallpaperIndex(0, activity.phoneNumber ?: "")
                    activity.setResult(Activity.RESULT_OK)
                    activity.finishPreview(true, null)
                } else if (activity.wallpaperIndex > 0) {
                    val drawable = (activity.binding.c as ImageView).drawable
                    // Only a BitmapDrawable yields a bitmap; any other drawable, or none at all,
                    // closes the preview without saving.
                    val bitmap = (drawable as? BitmapDrawable)?.bitmap
                    if (bitmap == null) {
                        activity.finish()
                    } else {
                        val theme = activity.resources.getString(R.string.theme)
                        // Any theme string other than "dark" gives "dark" as the opposite theme.
                        val secondary = if (theme == "dark") "light" else "dark"
                        // %02d zero-pads the index. Theme "light" with index 3 gives
                        // "wallpaper-dark03.png" here and "wallpaper-light03.png" for the current
                        // theme below.
                        val fileName = String.format(Locale.ROOT, "wallpaper-%s%02d.png", secondary, activity.wallpaperIndex)
                        (activity.binding.a as ImageButton).setVisibility(View.INVISIBLE)
                        (activity.binding.b as ImageButton).setVisibility(View.INVISIBLE)
                        (activity.binding.d as ProgressBar).setVisibility(View.VISIBLE)
                        val oldFileName = String.format(Locale.ROOT, "wallpaper-%s%02d.png", theme, activity.wallpaperIndex)
                        val handler = ActionHandler(WallpaperSaveListener(activity, 0), activity)
                        // Both background tasks start together, but only the first one reports
                        // back, through WallpaperSaveListener; the second runs with no handler.
                        App.runInBackground(BackgroundActionTask(activity, 7, oldFileName, bitmap), handler)
                        App.runInBackground(ActionTask(11, fileName, activity), null)
                    }
                } else if (activity.intent.getBooleanExtra("com.soltetix.messenger.chat.EXTRA_VIDEO", false)) {
                    val mediaUri = activity.mediaUri
                    // With no media URI nothing is started and the preview stays open.
                    if (mediaUri != null) {
                        App.runInBackground(VideoSetupTask(activity, mediaUri, 1), WallpaperPickHandler(activity, 1))
                    }
                } else {
                    val drawable = (activity.binding.c as ImageView).drawable
                    val bitmap = (drawable as? BitmapDrawable)?.bitmap
                    if (bitmap == null) {
                        activity.finish()
                    } else {
                        val handler = ActionHandler(WallpaperSaveListener(activity, 1), activity)
                        // The bitmap is saved under the phone number rather than an indexed file
                        // name, and the result is reported through WallpaperSaveListener type 1.
                        App.runInBackground(BackgroundActionTask(activity, 7, activity.phoneNumber, bitmap), handler)
                    }
                }
            }
        }
    }
}
