package com.soltetix.messenger.chat

import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.RunApp
import com.soltetix.messenger.SmsDeliverReceiver
import com.soltetix.messenger.db.Provider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageDeleteTest {
    @Test
    fun receivedMessageLongPressedIsSharedAsTextAndDeletedThroughTheSelection() {
        Device.setUp()
        SmsDeliverReceiver().onReceive(Device.app, Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
            .putExtra("pdus", arrayOf<Any>(RunApp.deliverPdu("+15551234567", "Hello", System.currentTimeMillis())))
            .putExtra("format", "3gpp"))
        val chat = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15551234567"))).setup().get()
        Device.idle()
        assertEquals(listOf(listOf("Hello")), Device.rows(Provider.messageUri, "body"))

        val list = chat.getChatMessagesFragment()!!.requireView().findViewById<RecyclerView>(2131362599)
        // the selection's Share hands the text on to the recipient screen
        list.getChildAt(0).performLongClick()
        Device.idle()
        chat.findViewById<android.view.View>(R.id.chat_share).performClick()
        assertEquals("Hello", shadowOf(chat).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
        list.getChildAt(0).performLongClick()
        Device.idle()
        chat.findViewById<android.view.View>(R.id.chat_delete).performClick()
        Device.idle()

        assertEquals(emptyList<Any>(), Device.rows(Provider.messageUri, "body"))
        assertEquals(emptyList<Any>(), Device.rows(Telephony.Sms.CONTENT_URI, "body"))
    }
}
