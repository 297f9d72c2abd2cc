package com.soltetix.messenger.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.Telephony
import android.telephony.SmsManager
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.mms.pdu.PduParser
import com.google.android.mms.pdu.SendReq
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AttachmentSendTest {
    private val manager get() = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1))

    /** A chat with the number, its attachment menu opened with the input row's "+", and [button] of it tapped. */
    private fun chatMenuButton(button: Int): ChatActivity {
        Device.setUp()
        val chat = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15551234567"))).setup().get()
        Device.idle()
        chat.getChatInputFragment()!!.binding!!.chatInputAddMedia.performClick()
        Device.idle()
        chat.findViewById<View>(button).performClick()
        Device.idle()
        return chat
    }

    @Test
    fun pictureFromTheGalleryGoesOutAsMmsAndIsStoredAsSent() {
        val chat = chatMenuButton(R.id.buttonGallery)
        val picture = File(chat.cacheDir, "picture.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        Device.idle(10) { manager.lastSentMultimediaMessageParams != null }

        val sent = manager.lastSentMultimediaMessageParams
        val req = PduParser(chat.contentResolver.openInputStream(sent.contentUri)!!.readBytes(), false).parse() as SendReq
        assertEquals("+15551234567", req.to.single().string)
        assertEquals("image/png", String(req.body.getPart(0).contentType))
        // The carrier's answer: an m-send-conf (transaction T, MMS 1.2, status OK, message id m1)
        val conf = byteArrayOf(0x8C.toByte(), 0x81.toByte(), 0x98.toByte(), 'T'.code.toByte(), 0, 0x8D.toByte(), 0x92.toByte(),
            0x92.toByte(), 0x80.toByte(), 0x8B.toByte(), 'm'.code.toByte(), '1'.code.toByte(), 0)
        sent.sentIntent!!.send(chat, Activity.RESULT_OK, Intent().putExtra(SmsManager.EXTRA_MMS_DATA, conf))
        Device.idle()
        assertEquals(listOf(listOf("2", "m1")), Device.rows(Telephony.Mms.CONTENT_URI, "msg_box", "m_id"))
        assertEquals(listOf(listOf("+15551234567", "2", "1")), Device.rows(Provider.messageUri, "address", "type", "transport_type"))

        // the user selects the picture, shares it through the selection bar and picks +15550001111 to send it to
        chat.getChatMessagesFragment()!!.requireView().findViewById<RecyclerView>(2131362599).getChildAt(0).performLongClick()
        Device.idle()
        chat.findViewById<View>(R.id.chat_share).performClick()
        Device.idle(10) { shadowOf(chat).peekNextStartedActivity() != null }
        val recipient = Robolectric.buildActivity(RecipientInputActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        recipient.findViewById<EditText>(R.id.editRecipient).setText("+15550001111")
        Device.idle()
        recipient.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        Device.idle()
        Robolectric.buildActivity(ChatActivity::class.java, shadowOf(recipient).nextStartedActivity).setup()
        Device.idle(10) { manager.lastSentMultimediaMessageParams !== sent }
        val shared = PduParser(chat.contentResolver.openInputStream(manager.lastSentMultimediaMessageParams.contentUri)!!.readBytes(), false).parse() as SendReq
        assertEquals("+15550001111", shared.to.single().string)
        assertEquals("image/png", String(shared.body.getPart(0).contentType))
    }

    @Test
    fun locationPickedOnTheMapIsSentWithItsCoordinates() {
        val chat = chatMenuButton(R.id.buttonLocation)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.8584; longitude = 2.2945; time = System.currentTimeMillis() }
        shadowOf(chat.getSystemService(LocationManager::class.java)).simulateLocation(here)
        val pick = shadowOf(chat).nextStartedActivityForResult
        val map = Robolectric.buildActivity(LocationActivity::class.java, pick.intent).setup().get()
        Device.idle()
        map.findViewById<View>(R.id.button).performClick()
        shadowOf(chat).receiveResult(pick.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        Device.idle()

        val sent = manager.lastSentMultipartTextMessageParams
        assertEquals("+15551234567", sent.destinationAddress)
        assertEquals("My location: https://maps.example/?q=48.8584,2.2945", sent.parts.joinToString(""))
    }
}
