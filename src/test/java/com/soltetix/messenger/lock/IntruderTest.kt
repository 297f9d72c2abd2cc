package com.soltetix.messenger.lock

import android.content.Intent
import android.hardware.Camera
import android.widget.TextView
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import layouts.PasswordLayoutBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class IntruderTest {
    @Test
    fun withTheIntruderSelfieOnTwoWrongPinsGiveTwoRecordsThatIntruderActivityLists() {
        Device.setUp()
        val app = Device.app
        // the screen the intruder-selfie switch opens to ask for the camera says what it is for
        val ask = Robolectric.buildActivity(IntruderSelfieDialog::class.java, Intent(app, IntruderSelfieDialog::class.java)).setup().get()
        assertEquals(app.getString(R.string.intruder_selfie_message), ask.findViewById<TextView>(R.id.textSummary).text.toString())
        ask.finish()
        app.prefs.password = "7913"
        app.prefs.prefs.edit().putBoolean("intruderSelfie", true).apply()
        // the phone's front camera
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })

        // the lock screen as the splash starts it (c_2.x)
        val lock = Robolectric.buildActivity(PasswordActivity::class.java, Intent(app, PasswordActivity::class.java)
            .putExtra("com.soltetix.messenger.EXTRA_UNLOCKING", true)).setup().get()
        Device.idle { lock.camera != null }
        val keypad = (lock.getBinding().first as PasswordLayoutBinding).keypad
        for (pin in listOf("1234", "5678")) {
            pin.forEach { digit ->
                (0 until keypad.childCount).map { keypad.getChildAt(it) as TextView }
                    .first { it.text.toString() == digit.toString() }.performClick()
            }
            Thread.sleep(5) // records are named by the time they were taken
        }
        Device.idle(2)
        assertFalse(lock.isFinishing)
        assertEquals(2, app.prefs.intruderRecords.size)

        val records = Robolectric.buildActivity(IntruderActivity::class.java, Intent(app, IntruderActivity::class.java)).setup().get()
        Device.idle(1)
        assertEquals(2, records.binding.pager.adapter!!.count)
        assertEquals(2, records.binding.recycler.adapter!!.itemCount)
    }
}
