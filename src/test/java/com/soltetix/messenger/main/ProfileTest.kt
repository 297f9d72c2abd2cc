package com.soltetix.messenger.main

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.gms.auth.api.signin.SignInHubActivity
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.backup.SettingsBackupActivity
import com.soltetix.messenger.translate.SettingsTranslationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private fun profile() = Robolectric.buildActivity(ProfileActivity::class.java,
        Intent(Device.app, ProfileActivity::class.java)).setup().get()

    @Test
    fun anEmptyNameIsRefusedAndANameIsSavedAndShown() {
        Device.setUp()
        val profile = profile()
        profile.binding.profileName.performClick()
        Device.idle(1)
        val dialog = ShadowDialog.getLatestDialog()
        val field = dialog.findViewById<EditText>(R.id.textEdit)
        field.setText("")
        dialog.findViewById<TextView>(R.id.okButton).performClick()
        Device.idle(1)
        assertTrue(dialog.isShowing)
        assertNull(Device.app.prefs.profileName)

        field.setText("Ann Lee")
        dialog.findViewById<TextView>(R.id.okButton).performClick()
        Device.idle(1)
        assertFalse(dialog.isShowing)
        assertEquals("Ann Lee", Device.app.prefs.profileName)
        assertEquals("Ann Lee", profile.binding.profileName.text.toString())
        assertEquals("Ann Lee", profile().binding.profileName.text.toString())
    }

    @Test
    fun aLanguageWhoseModelCannotBeDownloadedShowsTheDownloadFailedMessage() {
        Device.setUp()
        val profile = profile()
        profile.findViewById<View>(R.id.translationRow).performClick()
        val next = shadowOf(profile).nextStartedActivity
        val settings = Robolectric.buildActivity(SettingsTranslationActivity::class.java, next).setup().get()
        Device.idle(1)
        settings.binding.list.getChildAt(0).performClick()
        Device.idle(1)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(settings.getString(R.string.download_failed),
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
    }

    @Test
    fun turningBackupOnAsksToSignInAndACancelledSignInTurnsItOffAgain() {
        Device.setUp()
        val profile = profile()
        profile.findViewById<View>(R.id.backupRow).performClick()
        val backup = Robolectric.buildActivity(SettingsBackupActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        assertEquals("Backup", backup.supportActionBar!!.title)
        val switch = backup.binding.backupSwitch as SwitchCompat
        switch.performClick()
        Device.idle(1)
        val signIn = shadowOf(backup).nextStartedActivityForResult
        val hub = Robolectric.buildActivity(SignInHubActivity::class.java, signIn.intent).setup().get()
        shadowOf(backup).receiveResult(signIn.intent, shadowOf(hub).resultCode, shadowOf(hub).resultIntent)
        assertFalse(switch.isChecked)
    }
}
