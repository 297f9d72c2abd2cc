/*
 * Shows sticker sets as rows with each set's localized name and icon, opening StickerSetActivity
 * with the set's id and request code 1 when a row is tapped. Rows are dragged through a single
 * ItemTouchHelper created on first use, which each view holder reaches through the start-drag
 * callback passed when it is created.
 */
package evberen

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R
import com.soltetix.messenger.sticker.StickerSet
import com.soltetix.messenger.sticker.StickerSetActivity
import com.soltetix.messenger.sticker.EvbeRenFragment

class EvbeRenAdapter(val fragment: EvbeRenFragment, val context: Context, val stickerSets: ArrayList<StickerSet>) : RecyclerView.Adapter<StickerSetViewHolder>() {

    /**
     * Lazy so that attachRecyclerView and every startDrag call share one helper instance.
     */
    private val decorationLazy = lazy { ItemTouchHelper(StickerSetTouchCallback()) }
    fun attachRecyclerView(recyclerView: RecyclerView?) {
        decorationLazy.value.attachToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int {
        return stickerSets.size
    }

    override fun onBindViewHolder(holder: StickerSetViewHolder, position: Int) {
        val map = stickerSets[position]
        holder.nameView.text = map.getLocalizedName()

        holder.iconView.setImageURI(map.iconUri)

        // Set again on every bind, so a recycled row opens the set now at its position.
        holder.container.setOnClickListener {
            fragment.startActivityForResult(
                Intent(context, StickerSetActivity::class.java)
                    .putExtra("StickerSetActivity.EXTRA_STICKER_SET_ID", map.id),
                1
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerSetViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.layout_sticker_set_list_item, parent, false)
        return StickerSetViewHolder(root) { decorationLazy.value.startDrag(it) }
    }
}
