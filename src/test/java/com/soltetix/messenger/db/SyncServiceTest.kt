package com.soltetix.messenger.db

import android.content.ContentValues
import android.content.Intent
import android.provider.Telephony
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.sms.ChannelSetup
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SyncServiceTest {
    @Test
    fun anSmsAnotherAppWritesIntoTheDeviceStoreIsSyncedIntoTheAppsStoreAndList() {
        Device.setUp()
        val app = Device.app
        app.contentResolver.insert(Telephony.Sms.CONTENT_URI, ContentValues().apply {
            put("address", "+15559876543"); put("body", "Written elsewhere"); put("type", 1); put("read", 0)
        })
        Device.idle(1)

        val started = shadowOf(app).nextStartedService
        assertEquals(SyncService::class.java.name, started.component!!.className)
        Robolectric.buildService(SyncService::class.java, started).create().startCommand(0, 1)
        Device.idle(10) { Device.rows(Provider.messageUri, "body").isNotEmpty() }
        assertEquals(listOf(listOf("+15559876543", "Written elsewhere", "1")),
            Device.rows(Provider.messageUri, "address", "body", "type"))

        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        Device.idle()
        val list = main.findViewById<ViewGroup>(R.id.recyclerView)
        assertTrue(texts(list).toString(), "Written elsewhere" in texts(list))
    }

    @Test
    fun aThreadWhoseNewestMessageIsAnMmsIsUpToDateOnItsNextSync() {
        Device.setUp()
        val app = Device.app
        val thread = Telephony.Threads.getOrCreateThreadId(app, "+15559876543")
        app.contentResolver.insert(Telephony.Mms.Inbox.CONTENT_URI, ContentValues().apply {
            put("thread_id", thread); put("read", 1); put("st", 0)
        })
        assertEquals(1, ChannelSetup.syncThread(app, thread))
        assertEquals(0, ChannelSetup.syncThread(app, thread))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
