package com.soltetix.messenger.chat

import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import android.telephony.SmsManager
import android.widget.TextView
import com.soltetix.messenger.R
import com.soltetix.messenger.Device
import com.soltetix.messenger.db.Provider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SendSmsTest {
    @Test
    fun textTypedInAChatIsSentToItsNumberAndStoredAsOutgoing() {
        Device.setUp()

        val chat = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15551234567"))).setup().get()
        Device.idle()
        val input = chat.getChatInputFragment()!!
        input.setInputText("Hi there")
        input.binding!!.sendFloat.performClick()
        Device.idle()

        val sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).lastSentMultipartTextMessageParams
        assertEquals("+15551234567", sent.destinationAddress)
        assertEquals("Hi there", sent.parts.joinToString(""))
        assertEquals("", input.inputText)
        assertEquals(listOf(listOf("+15551234567", "Hi there", "2")),
            Device.rows(Telephony.Sms.CONTENT_URI, "address", "body", "type"))
        assertEquals(listOf(listOf("Hi there", "2")), Device.rows(Provider.messageUri, "body", "type"))
        val list = chat.getChatMessagesFragment()!!.binding!!.messagesList
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        assertEquals("Hi there", list.getChildAt(0).findViewById<TextView>(R.id.bodyText)?.text?.toString())
    }
}
