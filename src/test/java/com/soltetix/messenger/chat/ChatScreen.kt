package com.soltetix.messenger.chat

import android.content.Intent
import android.net.Uri
import android.view.View
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

/** The chat with [number], opened as another app opens it (SENDTO smsto:). */
fun openChat(number: String = "+15551234567"): ChatActivity = Robolectric.buildActivity(ChatActivity::class.java,
    Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number"))).setup().get().also { Device.idle() }

/** Taps [option] of the chat menu's action sheet; gives the screen it starts for a result. */
fun ChatActivity.pickFromSheet(option: Int): ShadowActivity.IntentForResult {
    findViewById<View>(R.id.bt_bm_1).performClick()
    Device.idle(1)
    ShadowDialog.getLatestDialog().findViewById<View>(option).performClick()
    return shadowOf(this).nextStartedActivityForResult
}

/** Types [text] into the chat's input and taps send. */
fun ChatActivity.send(text: String) {
    val input = getChatInputFragment()!!
    input.setInputText(text)
    input.binding!!.sendFloat.performClick()
    Device.idle()
}
