/*
 * RecyclerView adapter that inserts up to two ad rows, at adPosition and endAdPosition, among
 * itemCount rows inflated from layoutId. A slot outside 0..itemCount, such as -1, adds no row. Ad
 * rows use AdViewHolder and are refreshed on bind. Other rows go to binder with their position
 * shifted back to the data index.
 */
package ads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.dialog.SimItemViewHolder

open class ExtraItemsAdapter(
    private val itemCount: Int,
    @param:LayoutRes private val layoutId: Int,
    private val adPosition: Int,
    private val endAdPosition: Int,
    private val binder: (View, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Example: 5 items with adPosition 2 and endAdPosition 5 gives 7 rows; setting endAdPosition
     * to -1 gives 6.
     */
    override fun getItemCount() = itemCount +
            (if (adPosition in 0..itemCount) 1 else 0) +
            (if (endAdPosition in 0..itemCount) 1 else 0)

    // Each ad slot moves down by one when the other ad sits before it
    override fun getItemViewType(position: Int) = when (position) {
        // Example: with adPosition 2 and endAdPosition 0, row 0 is the end ad and row 3 is the
        // first ad.
        adPosition + (if (endAdPosition != -1 && endAdPosition < adPosition) 1 else 0) -> AD_VIEW_TYPE
        endAdPosition + (if (adPosition != -1 && adPosition < endAdPosition) 1 else 0) -> AD_VIEW_TYPE_END
        else -> ITEM_VIEW_TYPE
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            AD_VIEW_TYPE, AD_VIEW_TYPE_END -> (holder as AdViewHolder).refresh()
            else -> binder(holder.itemView, position +
                    (if (adPosition in 0..<position) -1 else 0) +
                    (if (endAdPosition in 0..<position) -1 else 0))
        }    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        // Both ad types use AdViewHolder; the boolean marks the end slot.
        AD_VIEW_TYPE, AD_VIEW_TYPE_END -> AdViewHolder(parent, viewType == AD_VIEW_TYPE_END)
        else -> SimItemViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }

    private companion object {
        const val AD_VIEW_TYPE = 0
        const val ITEM_VIEW_TYPE = 10
        const val AD_VIEW_TYPE_END = 1
    }
}
