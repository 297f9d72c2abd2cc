/*
 * Reacts to page selection in the main ViewPager. When the selected page is a SettingsTabFragment
 * reached from a different page, it posts m_2 with the previous page index to the root layout. It
 * then stores the new page in retryCount, updates the options menu, toolbar title and banner
 * visibility, passes the fragment's analytics event to c_2.q, animates the tabs and hides the soft
 * keyboard. The scroll callbacks are no-ops.
 */
package app.contacts

import D.m_2
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.soltetix.messenger.R
import com.soltetix.messenger.main.MainActivity

class PageChangeListener(val activity: MainActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(page: Int) {
        (activity.binding.viewPager.adapter as PagerAdapter).fragmentAt(page)?.let { fragment ->
            if (fragment is SettingsTabFragment) {
                // retryCount still holds the previous page here, because it is overwritten only
                // after this check. For example, moving from page 1 to a settings page 3 posts m_2
                // with 1.
                val previousPage = activity.retryCount
                if (page != previousPage) {
                    // post queues the runnable on the root view's message queue instead of running
                    // it inside the selection callback.
                    activity.binding.rootLayout.post(m_2(previousPage, 4, activity))
                }
            }
        }
        activity.retryCount = page
        activity.updateOptionsMenu(page)
        (activity.binding.viewPager.adapter as PagerAdapter).fragmentAt(activity.binding.viewPager.currentItem)?.also { baseTabFragment ->
            activity.binding.toolbar.findViewById<TextView>(R.id.title)?.text = activity.getString(baseTabFragment.titleRes())
            activity.updateBannerVisibility(baseTabFragment)
            com.bumptech.glide.c_2.q(activity, baseTabFragment.analyticsEvent())
        }
        activity.animateTabs()

        (activity.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(activity.binding.viewPager.windowToken, 0)
    }
}
