package com.soltetix.messenger.premium

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.db2.ProductDetails
import billing.BillingClient
import billingparams.BillingClientParams
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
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
    fun theOptionsSayWhatTheyGiveAndARewardedAdOrABoughtPackAddsItsCoins() {
        Device.setUp()
        // the store is there and offers the three coin packs (a test's own call)
        val store = BillingClient(BillingClientParams(9), Device.app, Device.app)
        store.offerProductsForTest(listOf("1k" to "€1.99", "4k" to "€4.99", "12k" to "€9.99").map { (size, price) ->
            """{"productId":"com.messenger.secure.sms.coins.$size","type":"inapp","oneTimePurchaseOfferDetails":{"formattedPrice":"$price"}}""" })
        Device.app.billingClient = store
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
        fun texts(option: ViewGroup) = (0 until option.childCount).map { (option.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Watch a video: 100 coins"), texts(coins.binding.option1))
        assertEquals(listOf("1,000 coins", "€1.99"), texts(coins.binding.option2))
        assertEquals(listOf("4,000 coins", "€4.99"), texts(coins.binding.option3))
        assertEquals(listOf("12,000 coins", "€9.99"), texts(coins.binding.option4))
        coins.binding.option1.performClick()
        Device.idle(5) { Device.app.prefs.coins != 0 }
        assertEquals(100, Device.app.prefs.coins)
        assertEquals("100", coins.binding.coinsText.text.toString())

        // the 4,000 pack's option opens the store's purchase of that pack; the user buys it
        coins.binding.option3.performClick()
        Device.idle()
        val bought = ((store.openFlow as BillingFlowParams).productDetailsParamsList.single().productDetails as ProductDetails).productId
        assertEquals("com.messenger.secure.sms.coins.4k", bought)
        store.completePurchaseFlowForTest(listOf(Purchase("""{"productId":"$bought","purchaseToken":"t4","purchaseState":1}""", "sig")))
        Device.idle()
        assertEquals("4100", coins.binding.coinsText.text.toString())
    }
}
