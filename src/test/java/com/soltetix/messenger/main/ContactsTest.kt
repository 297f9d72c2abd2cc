package com.soltetix.messenger.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Telephony
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppUtils
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.RunApp
import com.soltetix.messenger.chat.RecipientInputActivity
import org.drinkless.td.libcore.telegram.TdApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    private fun texts(view: View, id: Int): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
        else listOfNotNull((view as? TextView)?.takeIf { it.id == id }?.text?.toString())

    /** The screen [activity] started: its class and data. */
    private fun opened(activity: Activity) =
        shadowOf(activity).nextStartedActivity?.let { "${it.component?.className?.substringAfterLast('.')} ${it.dataString}" }

    @Test
    fun conversationListShowsTheContactsNameOrElseTheNumber() {
        Device.setUp()
        Device.contacts.add("Ann Lee", "5550001111")
        for (from in listOf("+15550001111", "+15557770000")) {
            Device.app.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(Device.app.packageName)
                .putExtra("pdus", arrayOf<Any>(RunApp.deliverPdu(from, "Hi", System.currentTimeMillis()))).putExtra("format", "3gpp"))
            Device.idle()
        }
        // Bob writes over Telegram only: the app keeps his message in its own thread, with no SMS in the phone's store
        Device.contacts.add("Bob Roy", "+15550002222")
        Device.app.telegram.insertMessage(TdApi.Message(1L shl 20, 7L, null, false, (System.currentTimeMillis() / 1000).toInt(),
            TdApi.MessageText(TdApi.FormattedText("Hello", emptyArray()))), "+15550002222", AppUtils.findIdByNumber(Device.app, "+15550002222"), 0, false)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Device.idle()
        val chats = Device.app.mainActivityFragments[0].requireView()
        chats.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 480, 800) }

        assertEquals(setOf("+15557770000", "Ann Lee", "Bob Roy"), texts(main.window.decorView, R.id.conversationName).toSet())

        // the Chats tab's search finds a row by the name it shows
        chats.findViewById<EditText>(R.id.searchField).setText("Ann")
        Device.idle()
        assertEquals(listOf("Ann Lee"), texts(chats, R.id.conversationName))
        chats.findViewById<EditText>(R.id.searchField).setText("zzz")
        Device.idle()
        assertEquals(View.VISIBLE, chats.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun newMessageGoesToATypedNumberOrAPickedContact() {
        Device.setUp()
        Device.contacts.add("Ann Lee", "+15550001111")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Device.idle()
        main.findViewById<View>(R.id.fab).performClick()
        val screen = Robolectric.buildActivity(RecipientInputActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Device.idle()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)

        screen.findViewById<EditText>(R.id.editRecipient).setText("+15550009999")
        Device.idle()
        list.getChildAt(0).performClick()
        Device.idle()
        assertEquals("ChatActivity smsto:+15550009999", opened(screen))

        screen.findViewById<EditText>(R.id.editRecipient).setText("")
        Device.idle()
        assertEquals(listOf("Ann Lee"), texts(list, R.id.text_title))
        list.getChildAt(0).performClick()
        Device.idle()
        assertEquals("ChatActivity smsto:+15550001111", opened(screen))
    }

    @Test
    fun withEmojiAvatarsChosenInTheSettingsAContactWithoutPhotoShowsAFace() {
        Device.setUp()
        Device.contacts.add("Ann Lee", "+15550001111")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, Intent(Device.app, ProfileActivity::class.java)).setup().get()
        profile.findViewById<View>(R.id.avatarRow).performClick()
        val settings = Robolectric.buildActivity(SettingsAvatarActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.switchEmojiAvatar).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Device.idle()
        main.findViewById<View>(R.id.fab).performClick()
        val screen = Robolectric.buildActivity(RecipientInputActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Device.idle()
        val avatar = screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<ImageView>(R.id.view_avatar).drawable
        val canvas = Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888))
        avatar.setBounds(0, 0, 48, 48)
        avatar.draw(canvas)
        assertTrue(shadowOf(canvas).getDrawnTextEvent(0).text.codePointAt(0) >= 0x1F300)
    }
}
