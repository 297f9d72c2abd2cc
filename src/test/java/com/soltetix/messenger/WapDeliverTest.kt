package com.soltetix.messenger

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.provider.Telephony
import android.telephony.SmsManager
import com.google.android.mms.pdu_alt.EncodedStringValue
import com.google.android.mms.pdu_alt.NotificationInd
import com.google.android.mms.pdu_alt.PduComposer
import com.google.android.mms.pdu_alt.PduBody
import com.google.android.mms.pdu_alt.PduHeaders
import com.google.android.mms.pdu_alt.PduPart
import com.google.android.mms.pdu_alt.RetrieveConf
import com.soltetix.messenger.db.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

private const val MMS_TYPE = "application/vnd.wap.mms-message"

@RunWith(RobolectricTestRunner::class)
class WapDeliverTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val sms get() = shadowOf(SmsManager.getDefault())

    @Before
    fun deviceSmsStore() {
        Device.setUp(sim = false)
        // the manifest's filter (ManifestTest); Robolectric matches manifest receivers by action alone
        app.registerReceiver(WapDeliverReceiver(), IntentFilter(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION, MMS_TYPE))
    }

    /** An m-notification-ind (OMA MMS encapsulation 1.2) as the carrier's MMSC pushes it. */
    private class NotificationIndComposer(context: Context, val ind: NotificationInd) : PduComposer(context, ind) {
        fun compose(): ByteArray {
            appendOctet(PduHeaders.MESSAGE_TYPE); appendOctet(PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND)
            appendOctet(PduHeaders.TRANSACTION_ID); appendTextString(ind.transactionId)
            appendOctet(PduHeaders.MMS_VERSION); appendShortInteger(PduHeaders.CURRENT_MMS_VERSION)
            val from = (ind.from.string + "/TYPE=PLMN").toByteArray()
            appendOctet(PduHeaders.FROM); appendValueLength(from.size + 2L)
            appendOctet(PduHeaders.FROM_ADDRESS_PRESENT_TOKEN); appendTextString(from)
            appendOctet(PduHeaders.MESSAGE_CLASS); appendOctet(PduHeaders.MESSAGE_CLASS_PERSONAL)
            appendOctet(PduHeaders.MESSAGE_SIZE); appendLongInteger(ind.messageSize)
            appendOctet(PduHeaders.EXPIRY); appendValueLength(5) // token, length, 3 octets of seconds
            appendOctet(PduHeaders.VALUE_RELATIVE_TOKEN); appendLongInteger(ind.expiry)
            appendOctet(PduHeaders.CONTENT_LOCATION); appendTextString(ind.contentLocation)
            return mMessage.toByteArray()
        }
    }

    private fun push(location: String) {
        val ind = NotificationInd().apply {
            transactionId = "T1".toByteArray(); from = EncodedStringValue("+15551234567")
            messageSize = 20_000; expiry = 3 * 24 * 3600; contentLocation = location.toByteArray()
        }
        val intent = Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).setType(MMS_TYPE).setPackage(app.packageName)
            .putExtra("data", NotificationIndComposer(app, ind).compose())
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        for (i in 0 until 50) if (sms.lastDownloadedMultimediaMessageParams == null) Thread.sleep(100)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun storedLocations(): List<String> =
        app.contentResolver.query(Telephony.Mms.CONTENT_URI, arrayOf("ct_l", "m_type"), null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) "${c.getString(0)} ${c.getInt(1)}" else null }.toList()
        }

    @Test
    fun notificationIsRecordedAndItsMessageDownloadedOnce() {
        val location = "http://mmsc.example.net/mms/wapenc?T=abc123"
        push(location)
        assertEquals(listOf("$location 130"), storedLocations())
        assertEquals(location, sms.lastDownloadedMultimediaMessageParams.locationUrl)

        // the network repeating the same push neither records nor downloads it again
        val download = sms.lastDownloadedMultimediaMessageParams
        sms.clearLastDownloadedMultimediaMessageParams()
        push(location)
        assertEquals(listOf("$location 130"), storedLocations())
        assertNull(sms.lastDownloadedMultimediaMessageParams)

        // the download finishes: the platform writes the m-retrieve-conf and sends the app's intent
        val conf = RetrieveConf().apply { from = EncodedStringValue("+15551234567"); date = 1_700_000_000
            contentType = "application/vnd.wap.multipart.related".toByteArray(); transactionId = "T1".toByteArray()
            addTo(EncodedStringValue("+15550009999"))
            body = PduBody().apply { addPart(PduPart().apply { contentType = "text/plain".toByteArray(); contentLocation = "hi.txt".toByteArray(); data = "Hi".toByteArray() }) } }
        app.contentResolver.openOutputStream(download.contentUri)!!.use { it.write(PduComposer(app, conf).make()) }
        download.downloadedIntent!!.send()
        Device.idle(10) { Device.rows(Provider.messageUri, "body").isNotEmpty() }
        // the network repeats that push after the download: it is neither downloaded nor stored again
        sms.clearLastDownloadedMultimediaMessageParams()
        push(location)
        assertNull(sms.lastDownloadedMultimediaMessageParams)
        assertEquals(listOf(listOf("Hi")), Device.rows(Provider.messageUri, "body"))
    }
}
