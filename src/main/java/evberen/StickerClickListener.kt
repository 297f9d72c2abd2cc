/*
 * Handles a tap on a sticker image in one of two ways fixed at construction. With showInfoDialog
 * it shows an info dialog built from the sticker id and the tapped image's colour filter;
 * otherwise it sends the large image URI through the hosting chat activity and logs a StickerSent
 * event carrying the set id and sticker index.
 */
package evberen

import com.soltetix.messenger.R
import android.view.View
import android.widget.ImageView
import ads.AlertDialogBuilder
import app.chat.ui.ChatBaseActivity
import app.notify.AnalyticsEvent
import com.bumptech.glide.c_2
import com.soltetix.messenger.sticker.StickerSet

internal class StickerClickListener(private val showInfoDialog: Boolean,
                                    private val imageView: ImageView,
                                    private val uris: Sticker,
                                    private val stickerSet: StickerSet,
                                    private val stickerIndex: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val imageView = imageView
        val stickerSet = stickerSet
        val uri = uris.largeImageUri
        if (showInfoDialog) {
            val context = imageView.context ?: return
            // The sticker id comes from the last path segment of the large URI (a resource URI); a
            // URI with no numeric last segment, such as a downloaded file, gives 0.
            val stickerId = uri.lastPathSegment?.toIntOrNull() ?: 0
            val title = context.getString(R.string.dialog_info_title)
            val message = context.getString(R.string.dialog_sticker)
            val dialog = AlertDialogBuilder(context, stickerId, title, message)
            dialog.resetColors()
            // The dialog's image gets the tapped image's colour filter so both look the same; the
            // !! throws if the dialog layout lacks R.id.imageView.
            dialog.view.findViewById<ImageView>(R.id.imageView)!!.colorFilter = imageView.colorFilter
            val buttonText = context.getString(R.string.button_ok)
            dialog.setButtonWithIcon(buttonText, 0, null)
            AlertDialogBuilder.showDialogDefaults(dialog)
            return
        }
        // If the context is not a ChatBaseActivity the tap does nothing: no send and no event.
        val activity = imageView.context as? ChatBaseActivity ?: return
        activity.sendMultimedia(uri)

        // The event is logged only after sendMultimedia has returned.
        c_2.q(activity, AnalyticsEvent.StickerSent,
                "stickerSetId", stickerSet.id.toString(),
                "stickerIndex", stickerIndex.toString())
    }

}
