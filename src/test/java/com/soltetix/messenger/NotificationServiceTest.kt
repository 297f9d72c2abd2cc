package com.soltetix.messenger

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.provider.Telephony
import com.soltetix.messenger.db.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationServiceTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun deviceAndUser() {
        Device.setUp(sim = false)
    }

    /** Runs the service as the system does, then lets its worker and the app's background threads finish. */
    private fun runService(intent: Intent, until: () -> Boolean) {
        Robolectric.buildService(NotificationService::class.java, intent).create().startCommand(0, 1)
        for (i in 0 until 30) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (until()) return
        }
    }

    private fun threadNotification(): Notification? = notifications.allNotifications.firstOrNull { it.group == "sms" && it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }

    /** Delivers "See you at noon" from +15551234567 and runs the notify service the receiver starts. */
    private fun receiveSms(): Notification {
        val intent = Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
            .putExtra("pdus", arrayOf<Any>(RunApp.deliverPdu("+15551234567", "See you at noon", System.currentTimeMillis())))
            .putExtra("format", "3gpp")
        SmsDeliverReceiver().onReceive(app, intent)
        val notify = shadowOf(app).nextStartedService
        assertEquals("com.soltetix.messenger.ACTION_NOTIFY_MESSAGE", notify.action)

        runService(notify) { threadNotification() != null }
        return threadNotification()!!
    }

    @Test
    fun receivedSmsIsNotifiedAndMarkAsReadClearsIt() {
        val posted = receiveSms()
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("5551234567"))
        assertEquals("See you at noon", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        val markRead = posted.actions.single { it.title == app.getString(R.string.action_mark_as_read) }
        runService(shadowOf(markRead.actionIntent).savedIntent) { threadNotification() == null }
        assertEquals(null, threadNotification())
        val read = app.contentResolver.query(Provider.messageUri, arrayOf("read"), null, null, null)!!.use { it.moveToNext(); it.getInt(0) }
        assertEquals(1, read)
    }

    @Test
    fun withSecretNotificationsTheSendersNameAvatarAndTextAreHidden() {
        app.prefs.prefs.edit().putBoolean("secretNotifications", true).apply()
        val posted = receiveSms()
        assertFalse(posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("5551234567"))
        assertEquals(app.getString(R.string.blocked_message), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertNull(posted.getLargeIcon())
    }
}
