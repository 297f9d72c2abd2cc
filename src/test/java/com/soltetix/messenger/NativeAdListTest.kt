package com.soltetix.messenger

import ads.AdViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.main.MainActivity
import games.GamesFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdListTest {
    @Test
    fun theGamesListShowsANativeAdPlaceholderAtItsRemoteConfigPosition() {
        Device.setUp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.binding.tabLayout
        (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == main.getString(R.string.tab_games) }.let { tabs.getTabAt(it)!!.select() }
        Device.idle()
        val list = Device.app.mainActivityFragments.first { it is GamesFragment }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // nativeAdsPositionsGamesList "1,4": after the first row of three games, one row more per six
        val position = 3 + 1
        list.scrollToPosition(position)
        Device.idle()
        val holder = list.findViewHolderForAdapterPosition(position)
        assertTrue("$holder", holder is AdViewHolder && holder.itemView.isShown)
    }
}
