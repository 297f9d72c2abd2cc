/*
 * Shows a message's first media part in a chat row once loading finishes. Lottie stickers play in
 * the sticker view, and any other media is loaded into the preview with Glide and fades in. The
 * callback first checks that the holder still carries the same key and that its activity is alive.
 * It then stores the key and media part on the holder, clearing the key again when there is no
 * part. Each path registers a click action on its visible view through the adapter's
 * bindClickAction.
 */
package app.chat.ui

import ads.ItemClickAction
import android.app.Activity
import android.view.View
import android.view.animation.AlphaAnimation
import app.db.Message2
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.soltetix.messenger.utils.ConversationContactCache
import java.io.ByteArrayInputStream

/**
 * A (Message2) -> Unit callback that holds the row state captured when the load was started.
 */
class AttachmentBinder(
    val holder: MessageViewHolder,
    val boundKey: String,
    val message: Message2,
    val view: View?,
    val binder: FavouritesRecyclerAdapter,
    val contact: ConversationContactCache.Contact?
) : (Message2) -> Unit {
    override fun invoke(loaded: Message2) {
        // The holder may have been rebound to another message while loading
        if (holder.lastKey != boundKey) return
        val context = holder.itemView.context
        val activity = context as? Activity
        // When the context is not an Activity, activity is null and only the null-context check
        // can stop binding.
        if (context == null || activity?.isDestroyed == true) return

        holder.boundKey = boundKey
        holder.mediaLoader = message.parts?.firstOrNull()
        if (holder.mediaLoader == null) {
            // Resetting the key keeps the holder from appearing bound to a message that has
            // nothing to show.
            holder.boundKey = ""
            return
        }

        // Only this exact mime type takes the sticker path; everything else goes to Glide.
        val isLottie = message.mimeType == "application/json+lottie"
        // Throws if the holder has no preview view, even on the sticker path.
        val preview = holder.mediaPreview!!
        if (isLottie) {
            // INVISIBLE rather than GONE keeps the preview's layout space while the sticker is
            // shown.
            preview.visibility = View.INVISIBLE
            val sticker = holder.stickerView
            sticker?.visibility = View.VISIBLE
            // A missing part or data gives an empty stream, and "mms" plus the message id is the
            // animation cache key.
            sticker?.setAnimation(
                ByteArrayInputStream(message.parts?.firstOrNull()?.data ?: ByteArray(0)),
                "mms${message.messageId}"
            )
            sticker?.repeatCount = LottieDrawable.INFINITE
            sticker?.playAnimation()
            sticker?.let { binder.bindClickAction(it, message, UnitLambda.NOOP_THIRD) }
            return
        }

        // The image is center-cropped first, then its corners are rounded using a radius read from
        // a dimension resource.
        val glideOpts = RequestOptions().transforms(CenterCrop(), RoundedCorners(context.resources.getDimensionPixelSize(2131165836)))
        Glide.with(context).load(holder.mediaLoader?.data).apply(glideOpts).into(preview)
        // A 200 ms fade from transparent to opaque runs on the preview.
        AlphaAnimation(0f, 1f).apply {
            duration = 200
            preview.startAnimation(this)
        }
        // The optional view is shown only for "video/" mime types and hidden for all others.
        view?.visibility = if (message.mimeType?.startsWith("video/") == true) View.VISIBLE else View.GONE
        binder.bindClickAction(preview, message, ItemClickAction(holder, 5, message, contact))
    }
}
