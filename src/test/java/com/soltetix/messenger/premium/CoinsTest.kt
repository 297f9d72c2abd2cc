package com.soltetix.messenger.premium

import android.content.Intent
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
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
        val profile = Robolectric.buildActivity(ProfileActivity::class.java,
            Intent(Device.app, ProfileActivity::class.java)).setup().get()
        profile.findViewById<android.view.View>(R.id.coinsRow).performClick()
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
