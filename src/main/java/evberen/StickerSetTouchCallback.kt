package evberen

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.App
import java.util.Collections

/** Reorders the user's sticker sets by dragging and stores the new order. */
class StickerSetTouchCallback : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun isLongPressDragEnabled() = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val adapter = recyclerView.adapter as EvbeRenAdapter
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        Collections.swap(adapter.stickerSets, from, to)
        adapter.notifyItemMoved(from, to)
        (recyclerView.context.applicationContext as App).stickerManager.unlockedSetIds = adapter.stickerSets.map { it.id }
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
