/*
 * Feeds a RecyclerView in one of two modes chosen by the mode argument. Mode 0 shows achievement
 * cards in AchievementsActivity, with progress read from the gamification stats store. Any other
 * mode shows small page-indicator dots in ProfileActivity. The items list and the activity are
 * cast to the type each mode expects, so a caller must pair the right mode with the right
 * activity.
 */
package app.achievements

import ads.ClickHandler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialog.SimItemViewHolder
import app.notify.BaseActivity
import com.soltetix.messenger.R
import com.soltetix.messenger.g10n.AchievementsActivity
import com.soltetix.messenger.main.ProfileActivity

class AchievementAdapter(
        private val items: List<*>,
        private val activity: BaseActivity,
        private val mode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * In any mode other than 0, items must be an ArrayList for the cast to succeed.
     */
    override fun getItemCount(): Int {
        return when(mode) {
            0 -> items.size
            // indicator dots are only shown for more than one item
            else -> if ((items as ArrayList<*>).size > 1) items.size else 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(mode) {
            0 -> {
                val viewHolder = holder as AchievementViewHolder
                val achievement = items[position] as Achievement
                val g10n = (activity as AchievementsActivity).app.gamification
                val stats = g10n.third
                val type = achievement.type
                val statCount = stats.getStatCount(type)
                // Types ordered between COWBOY and SUPERHERO show as complete once sentCountMax
                // reaches their limit. For example, with a limit of 100, sentCountMax 150 and a
                // stat count of 40, the card shows 100.
                var displayedCount = if (type in AchievementType.COWBOY..AchievementType.SUPERHERO
                        && stats.prefs.getInt("sentCountMax", 0) >= type.limit) type.limit else statCount
                val progress = viewHolder.progressBar
                // The color resource id is an offset from R.color.cards, which assumes 15
                // consecutive color ids. For example, ordinal 17 gives cards + 2.
                val progressColor = ContextCompat.getColor(progress.context, type.ordinal % 15 + R.color.cards)
                progress.min = Math.min(displayedCount, type.limit)
                progress.max = type.limit
                progress.progressColor = progressColor
                progress.animateProgress(displayedCount.toFloat())
                // Both the icon and the overlay switch at the same point: when the displayed count
                // reaches the type's limit, the full image is shown and the overlay becomes
                // visible.
                val image = if (displayedCount >= type.limit) achievement.imageResId else achievement.disableImageResId
                viewHolder.icon.setImageResource(image)
                val overlay = if (displayedCount < type.limit) View.GONE else View.VISIBLE
                viewHolder.lockedOverlay.visibility = overlay
                viewHolder.titleText.text = achievement.name
                viewHolder.view.setOnClickListener(ClickHandler(19, viewHolder, achievement))
            }
            else -> {
                // A dot is marked selected only when its position equals the pager's current page,
                // so the dots change only when they are rebound.
                holder.itemView.isSelected = position == (activity as ProfileActivity).binding.viewPager.currentItem
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(mode) {
            0 -> {
                val view = (activity as AchievementsActivity).layoutInflater.inflate(R.layout.achievement_item, parent, false)
                AchievementViewHolder(view)
            }
            else -> {
                val activity = activity as ProfileActivity
                val view = activity.layoutInflater.inflate(R.layout.sim_item_static, parent, false)
                val viewHolder = SimItemViewHolder(view)
                viewHolder.itemView.layoutParams.let {
                    // This converts 8 dp to pixels. For example, at a density of 2.0 the dot is 16
                    // px square.
                    val size = (8 * activity.resources.displayMetrics.density).toInt()
                    it.width = size
                    it.height = size
                    viewHolder.itemView.layoutParams = it
                }
                (viewHolder.itemView as ImageView).setImageResource(R.drawable.abc_spinner_black_36dp)
                viewHolder
            }
        }

    }
}
