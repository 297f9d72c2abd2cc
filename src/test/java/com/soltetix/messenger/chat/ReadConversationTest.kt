package com.soltetix.messenger.chat

import android.content.Intent
import android.provider.Telephony
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.soltetix.messenger.Device
import com.soltetix.messenger.NotificationService
import com.soltetix.messenger.R
import com.soltetix.messenger.RunApp
import com.soltetix.messenger.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReadConversationTest {
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 480, 800) }

    @Test
    fun chatOpenedFromTheUnreadPageShowsItsMessageAndLeavesThatPageOnceRead() {
        Device.setUp()
        Device.app.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(Device.app.packageName)
            .putExtra("pdus", arrayOf<Any>(RunApp.deliverPdu("+15551234567", "See you at noon", System.currentTimeMillis())))
            .putExtra("format", "3gpp"))
        Device.idle()

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Device.idle()
        assertEquals("Unread", main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.text)
        val unread = Device.app.mainActivityFragments[1].requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, unread.adapter!!.itemCount)
        unread.laidOut().getChildAt(0).performClick()

        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Device.idle()
        val bubble = chat.getChatMessagesFragment()!!.binding!!.messagesList.laidOut().getChildAt(0)
        assertEquals("See you at noon", bubble.findViewById<TextView>(R.id.bodyText).text.toString())

        // the chat asks the system to run its mark-read service
        val markRead = generateSequence { shadowOf(Device.app).nextStartedService }
            .first { it.action == "com.soltetix.messenger.ACTION_MARK_AS_READ" }
        Robolectric.buildService(NotificationService::class.java, markRead).create().startCommand(0, 1)
        Device.idle { unread.adapter!!.itemCount == 0 }
        assertEquals(0, unread.adapter!!.itemCount)
        assertEquals(listOf(listOf("1")), Device.rows(Telephony.Sms.CONTENT_URI, "read"))
    }
}
