package evberen

import com.google.android.material.tabs.TabLayout
import com.soltetix.messenger.sticker.EvbeRenFragment

/** The store's tabs: the first shows every set as a grid, the others the user's sets as a list. */
class TdLibUpdateListener(private val fragment: EvbeRenFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        fragment.gridMode = tab.position == 0
        fragment.updateList()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
