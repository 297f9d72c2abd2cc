/*
 * Does background work for the wallpaper preview, chosen by kind. Kind 0 reads the picked image
 * twice: first only its size, then a downsampled, density-scaled decode fitted to the display and
 * rotated by getRotationDegrees, returning the Bitmap or null. Any other kind copies the URI's
 * bytes into the phone number's wallpaper file and records a video: file name, returning Unit.
 */
package app.chat.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import com.bumptech.glide.c_2
import com.soltetix.messenger.chat.WallpaperPreviewActivity
import java.io.FileOutputStream

class WallpaperLoadTask(val wallpaperActivity: WallpaperPreviewActivity, val uri: Uri, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> loadBitmap()
            else -> {
                // If openInputStream returns null, the copy is skipped, but the file name below is
                // still set.
                wallpaperActivity.contentResolver.openInputStream(uri)?.use { inStream ->
                    FileOutputStream(wallpaperActivity.getWallpaperFile(wallpaperActivity.phoneNumber ?: "")).use { outStream ->
                        inStream.copyTo(outStream)
                    }
                }

                wallpaperActivity.app.prefs.setWallpaperFileName(wallpaperActivity.phoneNumber ?: "", "video:${wallpaperActivity.phoneNumber}")
                Unit
            }
        }
    }

    private fun getTag() = "WallpaperPreviewActivity.${WallpaperPreviewActivity::class.java.enclosingMethod?.name}"

    private fun loadBitmap(): Bitmap? {
        val tag = getTag()

        val opts = BitmapFactory.Options()

        return try {
            wallpaperActivity.contentResolver.openInputStream(uri).use { input ->
                // create a BitmapFactory.Options object to store image attributes as
                // we decode w/o allocating memory for the actual image
                opts.apply {
                    inJustDecodeBounds = true
                }

                // decodes only the image attributes and not the Bitmap itself & does
                // not return a Bitmap
                BitmapFactory.decodeStream(input, null, opts)
            }

            wallpaperActivity.contentResolver.openInputStream(uri).use { input ->
                val dm = wallpaperActivity.resources.displayMetrics

                // Scale is how far the image exceeds the screen on its larger axis, never below 1.
                // A 4000x3000 image on a 1000x2000 screen gives max(4, 1.5) = 4.
                val scale = Math.max(1f, Math.max(opts.outWidth.toFloat() / dm.widthPixels, opts.outHeight.toFloat() / dm.heightPixels))

                // For a scale of 4, the loop sets the sample size to 1, 2 and then 4, and stops at
                // n = 8.
                var n = 1

                // largest power of two that does not exceed the scale
                while (n <= Math.max(1f, scale).toInt()) {
                    opts.inSampleSize = n
                    n *= 2
                }

                opts.inJustDecodeBounds = false  // this will request for the image to get decoded as Bitmap and not
                // just bounds

                opts.inScaled = true
                opts.inTargetDensity = dm.densityDpi
                // The density ratio supplies the rest of the shrink. With 420 dpi, scale 3 and
                // sample size 2, inDensity is 630, so the half-size decode is scaled again by
                // 420/630.
                opts.inDensity = Math.round(opts.inTargetDensity * scale / opts.inSampleSize)

                BitmapFactory.decodeStream(input, null, opts)?.apply {
                    val rot = wallpaperActivity.getRotationDegrees(uri)

                    if (rot != 0f) {
                        val matrix = Matrix()
                        matrix.postRotate(rot)
                        // The source bitmap is recycled once it has been copied, so only the
                        // rotated bitmap is returned.
                        val rotatedBitmap = Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
                        this.recycle()
                        return@use rotatedBitmap
                    }

                    return this
                }

                // This is reached only when the second decode yields null.
                c_2.n(tag, "Error while decoding InputStream to Bitmap")

                return null
            }
        }
        catch (e : Exception) {
            // Any exception while opening or decoding also yields null.
            c_2.o(tag, e)
            return null
        }
    }

}
