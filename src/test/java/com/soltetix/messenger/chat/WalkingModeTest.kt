package com.soltetix.messenger.chat

import android.app.Activity
import android.hardware.Camera
import android.view.View
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class WalkingModeTest {
    @Test
    fun okOnTheWalkingModeDialogTurnsItOnAndTheChatShowsTheCameraPreview() {
        Device.setUp()
        // the phone's back camera
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val chat = openChat()
        val intro = chat.pickFromSheet(R.id.doodle)
        assertEquals(WalkingModeDialog::class.java.name, intro.intent.component!!.className)
        val dialog = Robolectric.buildActivity(WalkingModeDialog::class.java, intro.intent).setup().get()
        dialog.findViewById<View>(R.id.buttonOk).performClick()
        shadowOf(chat).receiveResult(intro.intent, shadowOf(dialog).resultCode, null)
        Device.idle(1)

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode)
        assertTrue(Device.app.prefs.isWalkingMode)
        assertNotNull(chat.camera)
        assertEquals(View.VISIBLE, chat.binding.cameraSurface.visibility)
    }
}
