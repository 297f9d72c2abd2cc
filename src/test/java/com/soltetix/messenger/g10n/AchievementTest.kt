package com.soltetix.messenger.g10n

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.achievements.AchievementViewHolder
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.main.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class AchievementTest {
    @Test
    fun tenSentMessagesEarnCowboyWhichTheAchievementsScreenListsAndShares() {
        Device.setUp()
        // the host describes the app's sounds, as a device plays them
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val chat = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15551234567"))).setup().get()
        Device.idle()
        val input = chat.getChatInputFragment()!!
        repeat(10) {
            input.setInputText("Hi $it")
            input.binding!!.sendFloat.performClick()
            Device.idle(1)
        }
        // the earned achievement's dialog is shown over the chat and offers to share it
        val reached = ShadowDialog.getLatestDialog()
        assertTrue(reached.isShowing)
        assertEquals("Congratulations!\nYou reached a new achievement", reached.findViewById<TextView>(R.id.dialog_title).text.toString())
        assertEquals("Share", reached.findViewById<Button>(R.id.dialog_button).text.toString())

        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        profile.findViewById<View>(R.id.achievementsRow).performClick()
        val sheet = Robolectric.buildActivity(AchievementsActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(28, list.adapter!!.itemCount)
        list.scrollToPosition(7)
        Device.idle(1)
        val cowboy = list.findViewHolderForAdapterPosition(7) as AchievementViewHolder
        assertEquals("Cowboy", cowboy.titleText.text.toString())
        assertEquals(View.VISIBLE, cowboy.lockedOverlay.visibility)

        cowboy.view.performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.send).performClick()
        val share = shadowOf(sheet).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("type=cowboy&title=Cowboy"))
    }
}
