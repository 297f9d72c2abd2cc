/*
 * Lists games and category entries with up to two extra rows spliced in at insertPosition and
 * footerPosition. The base adapter handles the extra rows. This subclass only splits the base
 * content type 10 into type 11 for categories, which are shown with a simple item row.
 */
package games

import ads.ExtraItemsAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialog.SimItemViewHolder
import app.ui.callbacks.CallbackDispatcher
import com.soltetix.messenger.R
import com.soltetix.messenger.games.Games

class GameCategoryAdapter(
    val games: ArrayList<Any>,
    private val insertPosition: Int,
    private val footerPosition: Int
) : ExtraItemsAdapter(
    games.size,
    R.layout.row_ad_game_category,
    insertPosition,
    footerPosition,
    CallbackDispatcher(games, 4)::invoke
) {
    override fun getItemCount(): Int {
        val size = games.size
        // An extra row counts only when its position lies within 0..size, so -1 adds nothing.
        // Example: 5 games with insert 2 and footer 5 gives 7 items.
        return size + (if (insertPosition in 0..size) 1 else 0) + (if (footerPosition in 0..size) 1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
        val type = super.getItemViewType(position)

        return if (type == 10) {
            // Turns the adapter position back into an index in games by subtracting each extra row
            // placed before it. Example: insert 2 and position 4 give index 3.
            val itemPosition = position -
                (if (insertPosition in 0 until position) 1 else 0) -
                (if (footerPosition in 0 until position) 1 else 0)
            if (games[itemPosition] is Games.Category) 11 else type
        } else {
            type
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 11) {
            // Category rows are inflated here because the base adapter's view holders only cover
            // its own types.
            SimItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_simple_item, parent, false))
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }
}
