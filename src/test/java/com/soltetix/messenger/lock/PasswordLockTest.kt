package com.soltetix.messenger.lock

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.soltetix.messenger.App
import com.soltetix.messenger.Device
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.R
import com.soltetix.messenger.SplashActivity
import com.soltetix.messenger.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import layouts.PasswordLayoutBinding

@RunWith(RobolectricTestRunner::class)
class PasswordLockTest {
    @Test
    fun withAPasswordTheSplashOpensTheLockScreenWhichOpensTheAppOnlyForTheRightCode() {
        val app = RuntimeEnvironment.getApplication() as App
        Device.setUp()
        // digits 1-9 only: the default screen lays out the keypad rows above 0
        app.prefs.password = "7913"

        val uri = Uri.parse("smsto:5551234")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_SENDTO, uri)).setup().get()
        for (i in 0 until 50) {
            if (!app.loadingInBackground) break
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val lockIntent = shadowOf(splash).nextStartedActivity
        assertEquals(PasswordActivity::class.java.name, lockIntent.component!!.className)

        val lock = Robolectric.buildActivity(PasswordActivity::class.java, lockIntent).setup().get()
        val screen = lock.getBinding().first as PasswordLayoutBinding
        val keypad = screen.keypad
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.INVISIBLE, screen.forgot.visibility)
        fun type(code: String) = code.forEach { digit ->
            (0 until keypad.childCount).map { keypad.getChildAt(it) as TextView }
                .first { it.text.toString() == digit.toString() }.performClick()
        }

        type("1234")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(lock.isFinishing)
        assertNull(shadowOf(lock).nextStartedActivity)
        assertEquals(lock.getString(R.string.password_wrong), screen.messageText.text.toString())
        // the forgot-PIN link shows after a wrong PIN; it leads to the reset screen, which says what it does
        assertEquals(View.VISIBLE, screen.forgot.visibility)
        assertEquals("Forgot PIN?", screen.forgot.text.toString())
        screen.forgot.performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonDialogOk).performClick()
        val reset = Robolectric.buildActivity(PasswordResetActivity::class.java, shadowOf(lock).nextStartedActivity).setup().get()
        assertTrue(reset.findViewById<TextView>(R.id.textSummary).text.startsWith("Your PIN is removed when the countdown ends"))
        reset.finish()

        type("7913")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(lock.isFinishing)
        val main = shadowOf(lock).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(uri, main.data)

        // the unlocked main screen stays and goes on to the chat asked for, with no PIN set-up over it
        val home = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        Device.idle()
        assertFalse(home.isFinishing)
        val started = generateSequence { shadowOf(home).nextStartedActivity }.map { it.component?.className }.toList()
        assertEquals(listOf(ChatActivity::class.java.name), started)
    }
}
