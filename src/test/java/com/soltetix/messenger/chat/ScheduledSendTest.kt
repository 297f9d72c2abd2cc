package com.soltetix.messenger.chat

import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import android.telephony.SmsManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.soltetix.messenger.DelayedSendWorker
import com.soltetix.messenger.Device
import com.soltetix.messenger.db.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ScheduledSendTest {
    @Test
    fun textScheduledFromTheToolbarWaitsQueuedThenGoesOutAsSmsWhenDue() {
        Device.setUp()
        val chat = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15551234567"))).setup().get()
        Device.idle()
        chat.leftActionView!!.performClick()
        // the picker offers ten minutes from now; the user takes it
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Device.idle(1)
        assertEquals(View.VISIBLE, chat.binding.scheduleBar.visibility)
        val input = chat.getChatInputFragment()!!
        input.setInputText("Later")
        input.binding!!.sendFloat.performClick()
        Device.idle()

        val sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1))
        assertNull(sms.lastSentMultipartTextMessageParams)
        val (id, type) = Device.rows(Provider.messageUri, "_id", "type").single()
        assertEquals("6", type)
        assertTrue(WorkManager.getInstance(Device.app).getWorkInfosByTag("DSW").get().any { it.state == WorkInfo.State.ENQUEUED })

        // The host's clock is real time: the ten minutes pass as the row's time coming now, and WorkManager
        // starting the enqueued worker
        Device.app.contentResolver.update(ContentUris.withAppendedId(Provider.messageUri, id!!.toLong()),
            ContentValues().apply { put("date", System.currentTimeMillis()) }, null, null)
        val wm = WorkManagerImpl.getInstance(Device.app)
        DelayedSendWorker(Device.app, WorkerParameters(UUID.randomUUID(), Data.EMPTY, listOf("DSW"), WorkerParameters.RuntimeExtras(),
            0, wm.configuration.executor, wm.workTaskExecutor, wm.configuration.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
            WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))).doWork()
        Device.idle(1)

        assertEquals("+15551234567", sms.lastSentMultipartTextMessageParams.destinationAddress)
        assertEquals("Later", sms.lastSentMultipartTextMessageParams.parts.joinToString(""))
        assertEquals(listOf(listOf("Later", "2")), Device.rows(Provider.messageUri, "body", "type"))
        assertEquals(listOf(listOf("Later", "2")), Device.rows(Telephony.Sms.CONTENT_URI, "body", "type"))
    }
}
