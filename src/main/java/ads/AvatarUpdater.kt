/*
 * Runnable that converts photoFile into a file URI string and passes it, with the label, image,
 * name, number and extra, to StreamUtils.update when run; ImageLoadListener posts it to the main
 * looper.
 */
package ads

import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import app.util.StreamUtils
import java.io.File

class AvatarUpdater(
    private val image: ImageView,
    private val label: TextView,
    private val photoFile: File,
    private val extra: Int?,
    private val name: String?,
    private val number: String
) : Runnable {

  override fun run() {
    val fileUri = Uri.fromFile(photoFile).toString()
    StreamUtils.update(label, image, name, number, fileUri, extra)
  }
}
