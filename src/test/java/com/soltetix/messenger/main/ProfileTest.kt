package com.soltetix.messenger.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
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
import java.io.File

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
    fun aPickedPhotoBecomesTheProfilePictureAndACancelledPickChangesNothing() {
        Device.setUp()
        val profile = profile()
        assertNull(profile.supportActionBar)
        val avatar = profile.findViewById<ImageView>(R.id.profileAvatar)
        val picture = File(profile.filesDir, "profile.png")
        val photo = File(profile.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        for (answer in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            avatar.performClick()
            Device.idle(1)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.avatarPickerPhoto).performClick()
            val pick = shadowOf(profile).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadowOf(profile).receiveResult(pick.intent, answer, Intent().setData(Uri.fromFile(photo)))
            Device.idle(10) { avatar.drawable is BitmapDrawable }
            assertEquals(answer == Activity.RESULT_OK, picture.exists())
        }
        assertTrue(avatar.drawable is BitmapDrawable)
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
