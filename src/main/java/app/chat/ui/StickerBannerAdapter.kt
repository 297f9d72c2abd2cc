/*
 * Supplies a repeating banner of filter images to a RecyclerView for a VoiceRecordFragment. Each
 * position maps onto the FILTERS map by modulo, which picks the image and an optional tint. Each
 * bound item also gets a highlight runnable and a click listener that both refer back to the
 * owner.
 */
package app.chat.ui

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialog.SimItemViewHolder
import app.views.ViewColors
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity

class StickerBannerAdapter(
    private val owner: VoiceRecordFragment,
    private val activity: Activity,
    private val ratio: Float
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The filter list is repeated so the banner can be scrolled for a long way.
    override fun getItemCount(): Int = 200 * VoiceRecordFragment.FILTERS.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = owner.layoutInflater.inflate(R.layout.sticker_set_banner, parent, false)
        return SimItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val filterCount = VoiceRecordFragment.FILTERS.size
        // With 4 filters, position 9 gives index 1. Index 0 always shows banner_01 instead of the
        // image for the first key.
        val filterIndex = position % filterCount
        val image = holder.itemView.findViewById<ImageView>(R.id.logoImageView)
        val resId = if (filterIndex == 0) R.drawable.banner_01
        else VoiceRecordFragment.FILTERS.keys.toList()[filterIndex]

        image.setImageResource(resId)

        val colorFilter = if (filterIndex == 0 && activity is ChatActivity) {
            PorterDuffColorFilter(
                (activity as ChatActivity).themeColor,
                PorterDuff.Mode.SRC_ATOP
            )
        } else null
        // Passing null clears a tint left on a recycled holder that last showed index 0.
        image.setColorFilter(colorFilter)

        // The runnable is posted, so it runs on a later pass of the view's message queue. It
        // receives the raw position and the ratio, not the filter index.
        image.post(HighlightRunnable(owner, holder, ratio, position))
        // Clicks carry the filter index, so every repeated copy of a filter behaves the same.
        image.setOnClickListener(ActionClickListener(filterIndex, 1, owner))

        val skeleton = holder.itemView.findViewById<View>(R.id.skeletonView)
        val defaultColor = ContextCompat.getColor(activity, R.color.jiBai)
        ViewColors.tint(defaultColor, skeleton)
    }
}
