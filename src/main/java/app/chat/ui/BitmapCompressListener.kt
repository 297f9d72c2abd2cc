/*
 * Listens to Glide bitmap loads and ignores failures; a ready bitmap is encoded into an in-memory
 * buffer, and a GeocodeResultTask holding the activity, the MIME type and that buffer is queued on
 * the main looper, so the work after encoding runs on the UI thread.
 */
package app.chat.ui

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.action.GeocodeResultTask
import com.bumptech.glide.request.RequestListener as ImageRequestListener
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException as LoadError
import com.bumptech.glide.request.target.Target
import java.io.ByteArrayOutputStream

// Compresses a loaded Bitmap into a ByteArrayOutputStream (PNG for image/png, JPEG otherwise),
// then posts the result to the main thread for further processing.

class BitmapCompressListener(
    val mimeType: String,
    val adapter: ChatBaseActivity
) : ImageRequestListener<Bitmap> {
    override fun onLoadFailed(error: LoadError?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        ByteArrayOutputStream().use { stream ->
            val compressFormat = if (mimeType == "image/png") {
                Bitmap.CompressFormat.PNG
            } else {
                Bitmap.CompressFormat.JPEG
            }
            resource.compress(compressFormat, 90, stream)
            Handler(Looper.getMainLooper()).post(
                GeocodeResultTask(adapter, 13, mimeType, stream)
            )
        }
        return false
    }
}
