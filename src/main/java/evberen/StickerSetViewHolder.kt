package evberen

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R

/** A row of the user's sticker sets; pressing the icon hands the row to [onTouchDown] to drag it. */
class StickerSetViewHolder(
    @JvmField val container: View,
    @JvmField val onTouchDown: ((StickerSetViewHolder) -> Unit)?
) : RecyclerView.ViewHolder(container) {
    @JvmField val iconView: ImageView = container.requireViewById(R.id.icon)
    @JvmField val nameView: TextView = container.requireViewById(R.id.title)

    init {
        iconView.setOnTouchListener(HolderTouchListener(this))
    }
}
