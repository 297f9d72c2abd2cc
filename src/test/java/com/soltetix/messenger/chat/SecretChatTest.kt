package com.soltetix.messenger.chat

import ads.OptionsDialog
import android.app.Activity
import android.app.AlarmManager
import android.provider.Telephony
import android.widget.TextView
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.secretchat.SecretChatDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SecretChatTest {
    @Test
    fun inASecretChatWithATenSecondTimerASentSmsIsDeletedWhenTheAlarmFires() {
        Device.setUp()
        val chat = openChat()
        chat.secretActionView!!.performClick()
        val intro = shadowOf(chat).nextStartedActivityForResult
        assertEquals(SecretChatDialog::class.java.name, intro.intent.component!!.className)
        val dialog = Robolectric.buildActivity(SecretChatDialog::class.java, intro.intent).setup().get()
        dialog.findViewById<TextView>(R.id.buttonOk).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode)
        shadowOf(chat).receiveResult(intro.intent, Activity.RESULT_OK, null)
        Device.idle(1)
        assertTrue(Device.app.secretChat.isSecret(chat.currentThreadId))

        assertTrue(shadowOf(chat).optionsMenu.findItem(R.id.moMuteOptions).isVisible)
        assertEquals("Message timer", shadowOf(chat).optionsMenu.findItem(R.id.moMuteOptions).title)
        shadowOf(chat).clickMenuItem(R.id.moMuteOptions)
        val timer = ShadowDialog.getLatestDialog() as OptionsDialog
        assertEquals("Message timer", timer.rootView.findViewById<TextView>(R.id.txtEmpty).text)
        (timer.itemContainer.getChildAt(0) as TextView).also { assertTrue(it.text.contains("10")) }.performClick()

        chat.send("Gone soon")
        assertEquals(listOf(listOf("Gone soon")), Device.rows(Provider.messageUri, "body"))
        val alarm = shadowOf(Device.app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 8_000..10_000)

        // the alarm goes off: the host's clock can't be moved on
        alarm.operation!!.send()
        Device.idle()
        assertEquals(emptyList<Any>(), Device.rows(Provider.messageUri, "body"))
        assertEquals(emptyList<Any>(), Device.rows(Telephony.Sms.CONTENT_URI, "body"))
    }
}
