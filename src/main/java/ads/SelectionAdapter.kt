package ads

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.SimItemViewHolder
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.WallpaperColourActivity
import kotlin.jvm.internal.Ref
import compat.ColorResolver

/**
 * Adapter for either a list of checkmark items or the wallpaper colour grid.
 * In the checkmark mode the selected position is read from the given callback on every bind.
 */
class SelectionAdapter private constructor(
        val mode: Int, val size: Int, val source: Any
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mode 0: a checkmark list of size items. The callback returns the selected position.
     */
    constructor(
        size: Int, onSelected: () -> Int
    ) : this(0, size, onSelected)

    /**
     * Mode 1: the colour grid. Here size is the padding of each cell in pixels.
     */
    constructor(
        activity: WallpaperColourActivity, size: Int
    ) : this(1, size, activity)

    /**
     * The colour grid always has 60 cells: 15 colours times 4 alpha steps.
     */
    override fun getItemCount() = when (mode) {
        0 -> size
        else -> 60
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_checkmark, viewGroup, false)
                return SelectionViewHolder(view)
            }

            else -> {
                return SimItemViewHolder(
                    ImageView(source as WallpaperColourActivity).apply {
                        setImageResource(R.drawable.ic_state_blue_open)
                        setPadding(size, size, size, size)
                        TypedValue().run {
                            source.theme.resolveAttribute(R.attr.selectableItemBackgroundBorderless, this, true)
                            setBackgroundResource(resourceId)
                        }
                    }
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                // Since we're reusing our views we also need to make sure we use the views in a "default" state and
                // initialize them based on the current selection state.
                holder.itemView.isSelected = position == (source as () -> Int).invoke()
            }

            else -> {
                val c = source as WallpaperColourActivity
                // Holds the colour computed for this cell so the click handler gets it.
                val selectedColour = Ref.IntRef()
                holder.itemView.run {
                    val divideBy = 60 / 15
                    // Four alpha steps per colour: positions 0 to 3 give 255, 191, 127, 63.
                    val newAlpha = 255 * (4 - position % 4) / divideBy
                    // position / 4 runs 0 to 14, so 15 consecutive colour ids must follow
                    // R.color.barney. The computed alpha replaces the resource's own.
                    selectedColour.element = (newAlpha shl 24) or (
                        ColorResolver.getColor(c.resources, R.color.barney + (position / 4)) and 0x00FFFFFF)
                    (this as ImageView).colorFilter = PorterDuffColorFilter(selectedColour.element, PorterDuff.Mode.SRC_IN)
                    setOnClickListener(ClickHandler(18, c, selectedColour))
                }
            }
        }
    }
}
