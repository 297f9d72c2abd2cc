/*
 * View holder for one downloadable resource. It shows an image and message, plus a download
 * button, size text and progress bar. updateState reads ResourceDownloadService's current and
 * pending resources to choose which of these views show; the constructor calls it once.
 * registerReceiver and unregisterReceiver must be called in pairs around the time progress
 * broadcasts should reach progressReceiver.
 */
package ads

import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.soltetix.messenger.R
import com.soltetix.messenger.ResourceDownloadService
import app.action.ClickDispatcher
import app.action.EventReceiver
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.sms.ChannelSetup
import app.drawable.AnimatedDrawable

class ResourceDownloadViewHolder(
  val root: View,
  val resourcePath: String,
  drawable: Drawable?,
  text: String?,
  private val idleTextRes: Int
) {
  /**
   * All child views are nullable, so layouts that lack one of them still work; each use is a safe
   * call.
   */
  private val statusText: TextView? = root.findViewById(R.id.downloadPrompt)
  private val actionButton: Button? = root.findViewById(R.id.buttonDownload)
  private val sizeText: TextView? = root.findViewById(R.id.downloadSubtext)
  val progressBar: ProgressBar? = root.findViewById(R.id.downloadProgress)
  /**
   * Receives the service's progress broadcasts once registerReceiver has run.
   */
  val progressReceiver = EventReceiver(this, id = 1)

  var callback: (() -> Any?)? = null

  init {
    val image: ImageView? = root.findViewById(R.id.imageDownload)
    val messageText: TextView? = root.findViewById(R.id.messageText)

    image?.setImageDrawable(drawable)
    // Setting the drawable's callback to the ImageView lets an animated drawable redraw itself
    // there.
    if (image != null && drawable is AnimatedDrawable) drawable.callback = image
    messageText?.text = text
    // Kind 2 of ClickDispatcher handles the download button.
    actionButton?.setOnClickListener(ClickDispatcher(this, kind = 2))

    updateState()
  }

  fun registerReceiver() {
    LocalBroadcast.getInstance(root.context)
        .registerReceiver(
            progressReceiver,
            IntentFilter("com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS")
        )
  }

  fun unregisterReceiver() {
    LocalBroadcast.getInstance(root.context).unregisterReceiver(progressReceiver)
  }

  fun updateState() {
    // An empty path leaves every view as the layout set it.
    if (resourcePath == "") return
    val pendingResources = ResourceDownloadService.pendingResources
    val available = ChannelSetup.isResourceDownloaded(root.context, resourcePath)
    // A resource already downloaded hides the whole prompt, and none of the child views are
    // changed.
    root.visibility = if (available) View.GONE else View.VISIBLE

    if (!available) {
      // Three cases follow. If the resource is current, the progress bar shows with "downloading"
      // text. If it is pending, the progress bar shows with the idle text. Otherwise, the button
      // and size text show.
      val isCurrent = ResourceDownloadService.currentResource == resourcePath
      val isPending = ResourceDownloadService.pendingResources.contains(resourcePath)
      // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while a
      // download is queued or running.
      actionButton?.visibility = if (isCurrent || isPending) View.INVISIBLE else View.VISIBLE
      sizeText?.visibility = if (isCurrent || isPending) View.GONE else View.VISIBLE
      progressBar?.visibility = if (isCurrent || isPending) View.VISIBLE else View.GONE
      statusText?.text =
          if (isCurrent) root.context.getString(R.string.downloading)
          else root.context.getString(idleTextRes)
      // A queued resource has no progress yet, so its bar spins; the current download's bar is
      // determinate.
      progressBar?.isIndeterminate = isPending
    }
  }
}
