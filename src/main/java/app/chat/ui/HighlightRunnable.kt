/*
 * Deferred task that scales a list item's view by distance, wrapping the index modulo FILTERS.size
 * so it stays in range.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView

class HighlightRunnable(
    val fragment: VoiceRecordFragment,
    val viewHolder: RecyclerView.ViewHolder,
    val alpha: Float,
    val i: Int
) : Runnable {

    override fun run() {
        VoiceRecordFragment.scaleItemByDistance(
            fragment,
            viewHolder.itemView,
            alpha,
            i % VoiceRecordFragment.FILTERS.size
        )
    }
}
