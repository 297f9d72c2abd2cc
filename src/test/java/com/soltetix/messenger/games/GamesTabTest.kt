package com.soltetix.messenger.games

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.main.MainActivity
import games.GameCategoryAdapter
import games.GamesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GamesTabTest {
    @Test
    fun gamesTabListsTheCataloguesGamesAndATappedGameOpensItsPage() {
        Device.setUp()
        resserver.ResourceServer.startFor(Device.app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = Device.app.mainActivityFragments.indexOfFirst { it is GamesFragment }
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = tab
        val list = (Device.app.mainActivityFragments[tab] as GamesFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        Device.idle(10) { ((list.adapter as? GameCategoryAdapter)?.games?.size ?: 0) > 6 }

        // each of the six categories is followed by its game; the first two rows show
        assertEquals(12, (list.adapter as GameCategoryAdapter).games.size)
        assertTrue(Device.app.prefs.prefs.getLong("gamesLoaded", 0L) > 0)
        val names = (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.game_name).text.toString() }
        assertEquals(listOf("Action", "Shapes game 0"), names)

        list.getChildAt(1).performClick()
        Device.idle(1)
        val game = shadowOf(main).nextStartedActivity
        assertEquals(GameActivity::class.java.name, game.component!!.className)
        assertTrue(game.dataString, game.dataString!!.startsWith("http://localhost:18015/games/0/index.html?sub="))

        // "More" on the Action row lists that category's games, and one of them opens its page
        list.getChildAt(0).findViewById<Button>(R.id.row_download).performClick()
        val category = Robolectric.buildActivity(GamesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val games = category.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 480, 800) }
        assertEquals("Shapes game 0", games.getChildAt(0).findViewById<TextView>(R.id.game_name).text.toString())
        games.getChildAt(0).performClick()
        Device.idle(1)
        assertEquals(GameActivity::class.java.name, shadowOf(category).nextStartedActivity.component!!.className)
    }
}
