/*
 * Feeds a RecyclerView one cell per sticker in a set, inflating sticker_item for each and passing
 * the image view, the set, the position and the interactive flag to c_2.a to fill it.
 */
package evberen

import com.soltetix.messenger.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.SimItemViewHolder
import com.bumptech.glide.c_2
import com.soltetix.messenger.sticker.StickerSet
import stickers.StickerManager

class StickerAdapter(@JvmField internal val stickerSet: StickerSet, stickerManager: StickerManager?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val interactive = true

    /**
     * Every cell shares one view type, so any holder can be reused for any position.
     */
    override fun getItemViewType(position: Int) = 1

    override fun getItemCount() = stickerSet.stickers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast requires the root of sticker_item to be an ImageView.
        c_2.a(holder.itemView as ImageView, stickerSet, position, interactive)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sticker_item, parent, false)
        return SimItemViewHolder(view)
    }
}
