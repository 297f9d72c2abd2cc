package com.soltetix.messenger

import android.content.Intent
import android.os.Build
import android.provider.Telephony
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ChatHeadTest {
    @Test
    fun smsArrivingInTheBackgroundShowsItsChatHead() {
        Device.setUp()
        Device.app.prefs.isChatHead = true
        ShadowSettings.setCanDrawOverlays(true)
        // The app offers chat heads below Android 14: the phone runs Android 13
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 33)
        try {
            for (body in listOf("Hi", "Hello")) {
                SmsDeliverReceiver().onReceive(Device.app, Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                    .putExtra("pdus", arrayOf<Any>(RunApp.deliverPdu("+15551234567", body, System.currentTimeMillis())))
                    .putExtra("format", "3gpp"))
            }
            // The second message's notice (message 2 of thread 1), as the system runs it
            val notify = generateSequence { shadowOf(Device.app).nextStartedService }.last { it.component?.className == NotificationService::class.java.name }
            Robolectric.buildService(NotificationService::class.java, notify).create().startCommand(0, 1)
            Device.idle()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }

        val start = generateSequence { shadowOf(Device.app).nextStartedService }.first { it.component?.className == ChatHeadService::class.java.name }
        val head = Robolectric.buildService(ChatHeadService::class.java, start).create().startCommand(0, 1).get()
        assertEquals("+15551234567", head.topLabel!!.text.toString())
        assertEquals("Hello", head.bottomLabel!!.text.toString())
    }
}
