package com.soltetix.messenger.chat

import android.app.role.RoleManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Looper
import android.provider.Telephony
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelephony
import org.robolectric.util.ReflectionHelpers
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import java.time.Duration

/** The device's contacts, none of them the number chatted with. */
class NoContactsProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(p ?: arrayOf("_id", "display_name"))
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class SendSmsTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    private fun idle() = repeat(3) {
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun rows(uri: Uri, vararg cols: String): List<List<String?>> =
        app.contentResolver.query(uri, arrayOf(*cols), null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) cols.indices.map { c.getString(it) } else null }.toList()
        }

    @Test
    fun textTypedInAChatIsSentToItsNumberAndStoredAsOutgoing() {
        Robolectric.buildContentProvider(telephony.TelephonyProviderStub::class.java)
            .create(ProviderInfo().apply { authority = "sms;mms;mms-sms" })
        Robolectric.buildContentProvider(Provider::class.java)
            .create(ProviderInfo().apply { authority = "com.messenger.secure.sms.provider" })
        Robolectric.buildContentProvider(NoContactsProvider::class.java)
            .create(ProviderInfo().apply { authority = "com.android.contacts" })
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested.orEmpty())
        shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_SMS)
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.packageName)
        // a phone with one SIM
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true)
        // Robolectric has no SMS service to name the default SMS SIM; the default SmsManager is given it
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1)
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo())

        val chat = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15551234567"))).setup().get()
        idle()
        val input = chat.getChatInputFragment()!!
        input.setInputText("Hi there")
        input.binding!!.sendFloat.performClick()
        idle()

        val sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).lastSentMultipartTextMessageParams
        assertEquals("+15551234567", sent.destinationAddress)
        assertEquals("Hi there", sent.parts.joinToString(""))
        assertEquals("", input.inputText)
        assertEquals(listOf(listOf("+15551234567", "Hi there", "2")),
            rows(Telephony.Sms.CONTENT_URI, "address", "body", "type"))
        assertEquals(listOf(listOf("Hi there", "2")), rows(Provider.messageUri, "body", "type"))
    }
}
