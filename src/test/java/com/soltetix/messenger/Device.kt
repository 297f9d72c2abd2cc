package com.soltetix.messenger

import android.app.Service
import android.app.role.RoleManager
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Binder
import android.os.IInterface
import android.os.Looper
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import app.db.MessageDatabase
import com.soltetix.messenger.db.Provider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowTelephony
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The phone's SMS service, as far as the app asks it: the carrier config, which says MMS are sent. */
class SmsService {
    fun getCarrierConfigValuesForSubscriber(subId: Int) = bundleOf(SmsManager.MMS_CONFIG_MMS_ENABLED to true)
    fun asBinder() = Binder()
}

/** The host's part of a test: the phone the app runs on and the user's answers to its prompts. */
object Device {
    val app get() = RuntimeEnvironment.getApplication() as App

    /** The phone's contacts (none until a test adds them: `Device.contacts.add(name, number)`). */
    lateinit var contacts: contactsprovider.ContactsProviderStub

    /**
     * The device's stores (SMS/MMS, contacts) and the app's own Provider; the user has granted what the
     * manifest requests and made the app the default SMS app; with [sim], the phone has one SIM.
     */
    fun setUp(sim: Boolean = true) {
        Robolectric.buildContentProvider(telephony.TelephonyProviderStub::class.java)
            .create(ProviderInfo().apply { authority = "sms;mms;mms-sms" })
        MessageDatabase.instance = null // a fresh app process: the app's database opens anew on this phone
        Robolectric.buildContentProvider(Provider::class.java)
            .create(ProviderInfo().apply { authority = "com.messenger.secure.sms.provider" })
        contacts = Robolectric.buildContentProvider(contactsprovider.ContactsProviderStub::class.java)
            .create(ProviderInfo().apply { authority = "com.android.contacts" }).get()
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested.orEmpty())
        shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_SMS)
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.packageName)
        // each test has its own files dir: FileProvider's paths kept from an earlier test no longer hold
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        if (sim) {
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true)
            // Robolectric has no SMS service to name the default SMS SIM; the default SmsManager is given it
            ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1)
            shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo())
            carrierSendsMms()
        }
    }

    /** Robolectric has no SMS service to give the carrier config; a stand-in's says the carrier sends MMS. */
    fun carrierSendsMms() {
        val iSms = Class.forName("com.android.internal.telephony.ISms").asSubclass(IInterface::class.java)
        ShadowServiceManager.addBinderService("isms", iSms, ReflectionHelpers.createDelegatingProxy(iSms, SmsService()))
    }

    /** Lets the app's background threads run, then the main looper's queue and timers, until [done] (at most ~[rounds] rounds). */
    fun idle(rounds: Int = 3, done: () -> Boolean = { false }) {
        for (i in 0 until rounds) {
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (done()) return
        }
    }

    /** Runs the services the app started, as the device would (Robolectric doesn't), waiting for their downloads. */
    fun runServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
            idle(50) { ResourceDownloadService.currentResource == null && ResourceDownloadService.pendingResources.isEmpty() }
            idle()
        }
    }

    /** The rows of [uri] with [cols], each as strings. */
    fun rows(uri: Uri, vararg cols: String, selection: String? = null): List<List<String?>> =
        app.contentResolver.query(uri, arrayOf(*cols), selection, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) cols.indices.map { c.getString(it) } else null }.toList()
        }
}
