/*
 * Subclasses J_2 with a dragFlags field and a clearView that returns an item view to rest,
 * restoring a saved elevation, clearing that tag, zeroing translation and setting alpha back to 1.
 */
package evberen

import com.soltetix.messenger.R
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.J_2
import androidx.recyclerview.widget.RecyclerView

internal class StickerTouchCallback : J_2() {
    var dragFlags: Int = 0

    fun clearView(rv: RecyclerView, vh: RecyclerView.ViewHolder) {
        vh.itemView.apply {

            // Restore Z elevation
            (getTag(R.id.itemError) as? Float)?.let {
                ViewCompat.setElevation(this, it)
            }
            setTag(R.id.itemError, null)

            // Reset touch translation
            translationX = 0f
            translationY = 0f
        }
        vh.itemView.alpha = 1.0f
    }
}
