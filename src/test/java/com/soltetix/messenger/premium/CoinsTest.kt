package com.soltetix.messenger.premium

import android.content.Intent
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.main.MainActivity
import com.soltetix.messenger.main.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class CoinsTest {
    @Test
    fun aRewardedAdAddsItsCoinsToTheBalance() {
        Device.setUp()
        // the host plays the reward sound
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // the main screen (which asks for ad consent), its settings tab, then the profile
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(Device.app, MainActivity::class.java)).setup().get()
        Device.idle()
        main.findViewById<TabLayout>(R.id.tabLayout).run { getTabAt(tabCount - 1)!!.select() }
        Device.idle(1)
        main.findViewById<View>(R.id.settingsOpen).performClick()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        profile.findViewById<View>(R.id.coinsRow).performClick()
        val coins = Robolectric.buildActivity(CoinsPurchaseActivity::class.java,
            shadowOf(profile).nextStartedActivity).setup().get()
        Device.idle()
        assertEquals("0", coins.binding.coinsText.text.toString())
        coins.binding.option1.performClick()
        Device.idle(5) { Device.app.prefs.coins != 0 }
        assertEquals(100, Device.app.prefs.coins)
        assertEquals("100", coins.binding.coinsText.text.toString())
    }
}
