package com.soltetix.messenger.premium

import android.app.Activity
import android.os.PowerManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.db2.ProductDetails
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.bumptech.glide.manager.p
import billingparams.BillingClientParams
import com.android.billingclient.api.Purchase
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PremiumPurchaseTest {
    @Test
    fun leavingPremiumOffersTheSaleWhoseButtonAloneBuysNothingAndATestsPurchaseUnlocksPremium() {
        Device.setUp()
        val app = Device.app
        // the user has let the app run in the background, so the main screen's banner offers premium
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Device.idle()
        assertEquals(main.getString(R.string.main_banner_premium), main.binding.bannerText.text.toString())
        main.binding.bannerButton.performClick()
        val premiumIntent = shadowOf(main).nextStartedActivity
        val premium = Robolectric.buildActivity(PremiumActivity::class.java, premiumIntent).setup().get()
        Device.idle()
        premium.binding.trialButton.performClick()
        premium.binding.closeButton.performClick()
        assertTrue(premium.isFinishing)

        // the store is there (a test's own call) and offers the trial and the sale product: the trial's price shows
        val store = billing.BillingClient(BillingClientParams(9), app, app)
        store.offerProductsForTest(listOf("""{"productId":"com.messenger.secure.sms.special.offer.50","type":"inapp","price":"€5.99"}""",
            """{"productId":"${app.packageName}.trial0","type":"subs","subscriptionOfferDetails":[{"offerIdToken":"offer1","pricingPhases":""" +
                """{"pricingPhaseList":[{"formattedPrice":"Free"},{"formattedPrice":"€2.99"}]}}]}"""))
        app.billingClient = store
        val trial = Robolectric.buildActivity(PremiumActivity::class.java, premiumIntent).setup().get()
        Device.idle()
        assertEquals(app.getString(R.string.premium_trial_price, "€2.99"), trial.binding.trialDescView.text.toString())
        // "Start" opens the store's flow for the trial with its offer's token
        trial.binding.trialButton.performClick()
        Device.idle()
        val flow = (store.openFlow as BillingFlowParams).productDetailsParamsList.single()
        assertEquals("${app.packageName}.trial0" to "offer1", (flow.productDetails as ProductDetails).productId to flow.offerToken)
        // the bought trial goes to the validation server, which can't be reached here: it is refused
        store.completePurchaseFlowForTest(listOf(Purchase(
            """{"productId":"${app.packageName}.trial0","purchaseToken":"t0","purchaseState":1,"autoRenewing":true}""", "sig")))
        val error = { trial.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        Device.idle(100) { error() != null }
        assertEquals("Could not verify your purchase (6)", error().text.toString())
        assertTrue(ShadowLog.getLogsForTag("IAB").any { it.msg.startsWith("IAB ${app.packageName}.trial0 failed") })
        assertFalse(app.prefs.isPremium)
        trial.binding.closeButton.performClick()
        shadowOf(main).receiveResult(premiumIntent, Activity.RESULT_OK, null)

        // the sale product's price shows on the sale screen's button
        val sale = Robolectric.buildActivity(PremiumSaleActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Device.idle()
        assertEquals("€5.99", (sale.binding.prefs as Button).text.toString())
        (sale.binding.prefs as View).performClick()
        Device.idle()
        assertFalse(app.prefs.isPremium)
        assertEquals("com.messenger.secure.sms.special.offer.50", ((store.openFlow as p).d!!.single() as SkuDetails).b.optString("productId"))

        // the user buys it in the store's flow
        store.completePurchaseFlowForTest(listOf(Purchase(
            """{"productId":"com.messenger.secure.sms.special.offer.50","purchaseToken":"t1","purchaseState":1,"acknowledged":false}""", "sig")))
        Device.idle()
        assertTrue(app.prefs.isPremium)
        assertEquals(View.GONE, main.binding.bannerLayout.visibility)
    }
}
