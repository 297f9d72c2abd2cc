package com.soltetix.messenger

import android.app.role.RoleManager
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.Telephony
import com.soltetix.messenger.db.Provider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmsDeliverTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun deviceSmsStore() {
        Device.setUp(sim = false)
    }

    private fun deliver(from: String, vararg parts: String) {
        val now = System.currentTimeMillis()
        val intent = Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
            .putExtra("pdus", parts.map { RunApp.deliverPdu(from, it, now) }.toTypedArray<Any>())
            .putExtra("format", "3gpp")
        SmsDeliverReceiver().onReceive(app, intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun bodies(): List<String> =
        app.contentResolver.query(Provider.messageUri, arrayOf("body"), null, null, "_id")!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    @Test
    fun partsFromOneSenderAreStoredAsOneMessageAndBlockedSendersAreDropped() {
        deliver("+15551234567", "Hello ", "world")
        assertEquals(listOf("Hello world"), bodies())

        app.prefs.setChatBlocked("+15557654321", true)
        deliver("+15557654321", "spam")
        assertEquals(listOf("Hello world"), bodies())
    }

    @Test
    fun whileAnotherAppIsTheDefaultAnSmsInPartsIsNotifiedOnce() {
        shadowOf(app.getSystemService(RoleManager::class.java)).removeHeldRole(RoleManager.ROLE_SMS)
        // the default app stores the message; the broadcast still carries each part
        app.contentResolver.insert(Telephony.Sms.Inbox.CONTENT_URI, ContentValues().apply {
            put("address", "+15551234567"); put("body", "Hello world")
        })
        val now = System.currentTimeMillis()
        SmsReceivedReceiver().onReceive(app, Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", listOf("Hello ", "world").map { RunApp.deliverPdu("+15551234567", it, now) }.toTypedArray<Any>())
            .putExtra("format", "3gpp"))
        val notified = generateSequence { shadowOf(app).nextStartedService }
            .count { it.action == "com.soltetix.messenger.ACTION_NOTIFY_MESSAGE" }
        assertEquals(1, notified)
    }
}
