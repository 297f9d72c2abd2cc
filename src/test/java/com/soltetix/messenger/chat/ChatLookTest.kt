package com.soltetix.messenger.chat

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.Telephony
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.emoji.EmojiFragment
import com.google.android.material.tabs.TabLayout
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.RunApp
import com.soltetix.messenger.main.ProfileActivity
import com.soltetix.messenger.main.SettingsSimActivity
import com.soltetix.messenger.main.SettingsWallpaperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

@RunWith(RobolectricTestRunner::class)
class ChatLookTest {
    private val number = "+15551234567"

    @Test
    fun aColourPickedForAChatIsSavedAndBecomesItsBackground() {
        Device.setUp()
        val chat = openChat(number)
        val pick = chat.pickFromSheet(R.id.gallery)
        assertEquals(WallpaperColourActivity::class.java.name, pick.intent.component!!.className)

        val colours = Robolectric.buildActivity(WallpaperColourActivity::class.java, pick.intent).setup().get()
        Device.idle(1)
        colours.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(5).performClick()
        val picked = shadowOf(colours).resultIntent
        val colour = picked.getIntExtra("com.soltetix.messenger.chat.EXTRA_COLOUR", 0)
        shadowOf(chat).receiveResult(pick.intent, shadowOf(colours).resultCode, picked)
        Device.idle(1)
        assertEquals("0x" + colour.toString(16), Device.app.prefs.getWallpaperFileName(number, ""))
        assertEquals(colour, (chat.binding.background.drawable as ColorDrawable).color)
        assertEquals(colour, (openChat(number).binding.background.drawable as ColorDrawable).color)
    }

    @Test
    fun aWallpaperPickedForAChatShowsBehindItAndTheDefaultBringsBackTheGradient() {
        Device.setUp()
        resserver.ResourceServer.startFor(Device.app)
        val chat = openChat(number)
        for (index in listOf(3, 0)) {
            val pick = chat.pickFromSheet(R.id.payment)
            val grid = Robolectric.buildActivity(SettingsWallpaperActivity::class.java, pick.intent).setup().get()
            Device.idle(1)
            grid.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(index).performClick()
            val shown = shadowOf(grid).nextStartedActivityForResult
            val preview = Robolectric.buildActivity(WallpaperPreviewActivity::class.java, shown.intent).setup().get()
            Device.idle(20) { preview.findViewById<ImageView>(R.id.view1).drawable != null }
            preview.findViewById<View>(R.id.button1).performClick()
            Device.idle(20) { preview.isFinishing }
            shadowOf(grid).receiveResult(shown.intent, shadowOf(preview).resultCode, null)
            shadowOf(chat).receiveResult(pick.intent, shadowOf(grid).resultCode, null)
            Device.idle()
            if (index == 3) assertTrue(chat.binding.background.drawable is BitmapDrawable)
        }
        assertTrue(chat.binding.background.drawable is GradientDrawable)
    }

    @Test
    fun aSimPickedInTheSettingsIsSavedAndSendsTheChatsTexts() {
        Device.setUp()
        // a second SIM in the phone
        shadowOf(Device.app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(1).setDisplayName("SIM one").buildSubscriptionInfo(),
            SubscriptionInfoBuilder.newBuilder().setId(2).setDisplayName("SIM two").buildSubscriptionInfo())
        val profile = Robolectric.buildActivity(ProfileActivity::class.java,
            Intent(Device.app, ProfileActivity::class.java)).setup().get()
        profile.findViewById<View>(R.id.simRow).performClick()
        val sims = Robolectric.buildActivity(SettingsSimActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        Device.idle(1)
        val rows = sims.findViewById<RecyclerView>(R.id.recyclerView)
        val second = rows.getChildAt(1).findViewById<SwitchCompat>(R.id.subscription_toggle)
        assertEquals("SIM two", second.text.toString())
        second.performClick()
        assertEquals(2, Device.app.prefs.subscriptionId)

        openChat(number).send("Via two")
        assertEquals("Via two", shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).lastSentMultipartTextMessageParams.parts.joinToString(""))
        assertNull(shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).lastSentMultipartTextMessageParams)
    }

    @Test
    fun theEmojiPanelOpenedByADeepLinkHasItsTabsInTheChatsColour() {
        Device.setUp()
        // a chat with a message (an empty one opens the system keyboard as it loads)
        Device.app.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(Device.app.packageName)
            .putExtra("pdus", arrayOf<Any>(RunApp.deliverPdu(number, "Hi", System.currentTimeMillis()))).putExtra("format", "3gpp"))
        Device.idle()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number"))
            .putExtra("com.soltetix.messenger.chat.EXTRA_DEEPLINK_ACTION", "animatedEmoji")).setup().get()
        val emoji = chat.getFragment(2) as EmojiFragment
        Device.idle(10) { emoji.binding != null }
        val recentTab = (emoji.binding!!.tabLayout as TabLayout).getTabAt(0)!!
        assertEquals(PorterDuffColorFilter(chat.themeColor, PorterDuff.Mode.SRC_ATOP), recentTab.icon!!.colorFilter)
    }
}
