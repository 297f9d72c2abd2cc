/*
 * Decides how many grid columns each RecyclerView item spans by asking the adapter for the item's
 * view type. The host is cast according to kind, so a caller must pass a host of the matching type
 * or the cast fails during layout.
 */
package games

import androidx.recyclerview.widget.GridLayoutManager
import app.messaging.FragmentGamesBinding
import app.util.LockBaseActivity
import com.soltetix.messenger.games.GamesActivity
import com.soltetix.messenger.utils.OrientationGridLayoutManager

class CategorySpanSizeLookup(
    private val host: Any,
    private val layoutManager: OrientationGridLayoutManager,
    private val kind: Int
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return when (kind) {
            0 -> {
                val adapter = (host as GamesActivity).binding.recyclerView.adapter
                // View type 10 takes one cell. Any other type spans the whole row, and so does
                // every position when no adapter is attached.
                if (adapter == null || adapter.getItemViewType(position) != 10) layoutManager.spanCount else 1
            }
            1 -> {
                val adapter = (host as FragmentGamesBinding).recyclerView.adapter
                if (adapter == null || adapter.getItemViewType(position) != 10) layoutManager.spanCount else 1
            }
            else -> {
                val viewType = (host as LockBaseActivity).recyclerView.adapter?.getItemViewType(position)
                // The rule is reversed here: types 0 and 1 fill the row, and every other type
                // takes one cell, including a null type when no adapter is set.
                if (viewType in arrayOf(0, 1)) layoutManager.spanCount else 1
            }
        }
    }
}
