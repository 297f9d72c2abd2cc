package com.soltetix.messenger.telegram

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.main.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TelegramSignInTest {
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The screen [from] starts next, once the client's answer has come. */
    private inline fun <reified T : Activity> next(from: Activity): T {
        Device.idle(10) { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    @Test
    fun freeMessagesSignInRunsPhoneCodeAndNameClosingEachScreen() {
        Device.setUp()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        profile.binding.telegramSwitch.performClick()
        Device.idle(1)
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<Button>()
            .first { it.text == profile.getString(R.string.custom_ad_title_free_messages) }.performClick()

        val phone = next<PhoneInputActivity>(profile)
        phone.findViewById<EditText>(2131362147).setText("+16502530000")
        phone.findViewById<Button>(2131362003).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val code = next<CodeInputActivity>(phone)
        assertTrue(phone.isFinishing)
        val sent = ShadowLog.getLogsForTag("TdStub").last().msg
        code.findViewById<EditText>(2131362142).setText(Regex("code (\\d+)").find(sent)!!.groupValues[1])

        val register = next<RegisterActivity>(code)
        assertTrue(code.isFinishing)
        register.findViewById<EditText>(R.id.registerFirstName).setText("Ann")
        register.findViewById<EditText>(R.id.registerLastName).setText("Lee")
        register.findViewById<Button>(R.id.registerButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Device.idle(10) { register.isFinishing }

        assertTrue(register.isFinishing)
        assertTrue(profile.app.prefs.isTelegramOn)
        profile.refreshViews()
        assertTrue(profile.binding.telegramSwitch.isChecked)
    }
}
