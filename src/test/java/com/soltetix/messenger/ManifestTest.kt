package com.soltetix.messenger

import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManifestTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun launcherAndDefaultSmsAppComponentsResolve() {
        val pm = context.packageManager
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        assertEquals("com.soltetix.messenger.SplashActivity", pm.queryIntentActivities(launcher, 0).single().activityInfo.name)
        val sendTo = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5551234")).setPackage(context.packageName)
        assertEquals("com.soltetix.messenger.SplashActivity", pm.queryIntentActivities(sendTo, 0).single().activityInfo.name)
        val deliver = Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(context.packageName)
        assertEquals("com.soltetix.messenger.SmsDeliverReceiver", pm.queryBroadcastReceivers(deliver, 0).single().activityInfo.name)
        val wap = Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).setType("application/vnd.wap.mms-message").setPackage(context.packageName)
        assertEquals("com.soltetix.messenger.WapDeliverReceiver", pm.queryBroadcastReceivers(wap, 0).single().activityInfo.name)
        val respond = Intent("android.intent.action.RESPOND_VIA_MESSAGE", Uri.parse("smsto:5551234")).setPackage(context.packageName)
        assertEquals("com.soltetix.messenger.NotificationService", pm.queryIntentServices(respond, 0).single().serviceInfo.name)
        assertEquals("com.soltetix.messenger.db.Provider", pm.resolveContentProvider("com.messenger.secure.sms.provider", 0)!!.name)
    }
}
