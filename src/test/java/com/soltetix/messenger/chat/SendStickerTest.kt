package com.soltetix.messenger.chat

import android.content.Intent
import android.net.Uri
import android.telephony.SmsManager
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.mms.pdu_alt.PduParser
import com.google.android.mms.pdu_alt.SendReq
import com.soltetix.messenger.Device
import evberen.StickerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SendStickerTest {
    @Test
    fun stickerTappedInAChatsStickerPanelIsSentAsMms() {
        Device.setUp()
        val chat = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15551234567"))
                .putExtra("com.soltetix.messenger.chat.EXTRA_DEEPLINK_ACTION", "stickers")).setup().get()
        val panel = { find(chat.window.decorView) { it is RecyclerView && it.adapter is StickerAdapter && it.adapter!!.itemCount > 0 } }
        Device.idle(20) {
            // the user opens the sticker panel again where the chat closed it meanwhile
            if (chat.keyboardState != 3) chat.setKeyboardState(3)
            panel() != null
        }
        val stickers = panel() as RecyclerView
        stickers.measure(0, 0); stickers.layout(0, 0, 1080, 600)
        stickers.getChildAt(0).performClick()

        val manager = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1))
        Device.idle(20) { manager.lastSentMultimediaMessageParams != null }
        val pdu = chat.contentResolver.openInputStream(manager.lastSentMultimediaMessageParams.contentUri)!!.use { it.readBytes() }
        val req = PduParser(pdu, true).parse() as SendReq
        assertEquals("+15551234567", req.to[0].string)
        assertEquals("image/png", String(req.body.getPart(0).contentType))
    }

    private fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view else
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }
}
