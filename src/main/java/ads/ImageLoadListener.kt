/*
 * Image-request listener that falls back to a local photo file when the remote load fails. On
 * success it leaves the loaded image to the request. On failure it posts an AvatarUpdater to the
 * main thread if the file exists.
 */
package ads

import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.GlideException as LoadError
import com.bumptech.glide.load.DataSource
import app.request.ImageRequestListener
import com.bumptech.glide.request.target.Target as LoadTarget
import java.io.File

class ImageLoadListener(
  private val image: ImageView,
  private val label: TextView,
  private val photoFile: File,
  private val extra: Int?,
  private val name: String?,
  private val number: String
) : ImageRequestListener {

  override fun onResourceReady(
    resource: Any?,
    model: Any,
    target: LoadTarget<*>?,
    dataSource: DataSource,
    isFirstResource: Boolean
  ): Boolean {
    // False leaves the resource to the request, so it is shown on the target as usual.
    return false
  }

  override fun onLoadFailed(
    e: LoadError?,
    model: Any?,
    target: LoadTarget<*>,
    isFirstResource: Boolean
  ): Boolean {
    // The update is posted to the main looper because it touches views, and this callback may not
    // run on the UI thread; returning true reports the failure as handled.
    if (photoFile.exists()) {
      Handler(Looper.getMainLooper())
          .post(AvatarUpdater(image, label, photoFile, extra, name, number))
      return true
    }
    // No local file, so the request goes on with its own failure handling.
    return false
  }
}
