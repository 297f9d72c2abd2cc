package D

import app.contacts.PagerAdapter
import com.soltetix.messenger.main.MainActivity

/** Posted when the main screen moved to another tab (kind 4): the tab that was left hears it is hidden. */
class m_2(private val page: Int, @JvmField val kind: Int, private val activity: MainActivity) : Runnable {
    override fun run() {
        (activity.binding.viewPager.adapter as? PagerAdapter)?.fragmentAt(page)?.onTabHidden()
    }
}
