package com.soltetix.messenger.premium

import android.content.Intent
import android.provider.Telephony
import android.telephony.SmsManager
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactViewHolder
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class InviteTest {
    @Test
    fun invitingASelectedContactSendsTheInviteSmsToItsNumber() {
        Device.setUp()
        val ann = Device.contacts.add("Ann Lee", "+15550001111")
        Device.contacts.add("Bob Roy", "+15550002222")
        // the host plays the app's sounds
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // as the invite card in an ad slot opens it
        val invite = Robolectric.buildActivity(InviteFriendsActivity::class.java, Intent(Device.app, InviteFriendsActivity::class.java)
            .putExtra("com.soltetix.messenger.premium.EXTRA_MODE_REWARD", false)).setup().get()
        Device.idle { (invite.binding.contactList as RecyclerView).childCount == 2 }
        val list = invite.binding.contactList as RecyclerView
        (list.getChildViewHolder(list.getChildAt(0)) as ContactViewHolder).actionButton!!.performClick()
        assertEquals(listOf(ann), invite.selectedContacts)
        assertTrue(invite.binding.inviteButton.isEnabled)
        invite.binding.inviteButton.performClick()
        Device.idle()

        // the phone's one SIM, the one the message is stored with
        val sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).lastSentMultipartTextMessageParams
        assertEquals("+15550001111", sent.destinationAddress)
        val text = invite.getString(R.string.invite_message, invite.getString(R.string.invite_link))
        assertEquals(text, sent.parts.joinToString(""))
        assertEquals(listOf(listOf("+15550001111", text, "2")), Device.rows(Telephony.Sms.CONTENT_URI, "address", "body", "type"))
        assertEquals(listOf(ann), Device.app.prefs.invitedContactIds)
    }
}
