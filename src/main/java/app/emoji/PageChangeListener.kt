/*
 * Reacts to page selection for one of four owners, chosen by type; the scroll callbacks are empty.
 * Type 0 refreshes an EmojiFragment's download panel. Types 1 and 2 make the owning activity's
 * RecyclerView adapter rebind. Any other type refreshes ProfileActivity's pager and reschedules
 * its auto-scroll. owner must be the class that matches type, or the cast throws.
 */
package app.emoji

import androidx.recyclerview.widget.RecyclerView
import app.widget.PageChangeHandler
import com.soltetix.messenger.lock.CalculatorOnboardingActivity
import com.soltetix.messenger.lock.IntruderActivity
import com.soltetix.messenger.main.ProfileActivity

class PageChangeListener(val owner: Any?, val type: Int) : PageChangeHandler {

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        when (type) {
            0 -> (owner as EmojiFragment).updateDownloadStatus()
            1 -> {
                val activity = owner as CalculatorOnboardingActivity
                val binding = activity.binding
                val adapter = (binding.primary as RecyclerView).adapter
                adapter?.notifyDataSetChanged()
            }
            2 -> {
                val activity = owner as IntruderActivity
                val binding = activity.binding
                val adapter = (binding.recycler as RecyclerView).adapter
                adapter?.notifyDataSetChanged()
            }
            else -> {
                val activity = owner as ProfileActivity
                val binding = activity.binding
                binding.viewPager.adapter?.notifyDataSetChanged()
                activity.scheduleAutoScroll()
            }
        }
    }
}
