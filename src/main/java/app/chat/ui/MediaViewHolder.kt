package app.chat.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.soltetix.messenger.R

/** A message's media: its picture, or its animation for an animated sticker. */
class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField val image: ImageView = itemView.requireViewById(R.id.mediaPreview)
    @JvmField val animationView: LottieAnimationView = itemView.requireViewById(R.id.stickerView)
}
