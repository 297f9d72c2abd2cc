package com.soltetix.messenger

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Telephony
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.soltetix.messenger.lock.PasswordActivity
import layouts.PasswordLayoutBinding
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.Calendar

/**
 * The run command (see README): starts the app under Robolectric as a device would and prints the
 * screen it ends on. Not a test; run it with `mvn test -Dtest=RunApp` and these properties:
 * - run.sms="FROM:BODY[;FROM:BODY...]": first delivers these SMS as the network would (SMS_DELIVER).
 * - run.intent="ACTION|DATA|COMPONENT" (each part may be empty): the intent to start, instead of the launcher's.
 * - run.contacts="NAME:NUMBER[;NAME:NUMBER...]": the phone's contacts.
 * - run.pin="2580" and run.typed="1111": the app's stored PIN, and what the user types on the lock screen (default the PIN).
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        resserver.ResourceServer.startFor(app)
        // the phone's stores (stubs/), the user's grants and SMS role, a carrier that sends MMS
        Device.setUp(sim = false)
        Device.carrierSendsMms()
        System.getProperty("run.contacts")?.split(';')?.filter { it.contains(':') }?.forEach {
            Device.contacts.add(it.substringBefore(':'), it.substringAfter(':'))
        }
        System.getProperty("run.pin")?.let { (app as App).prefs.password = it }
        System.getProperty("run.sms")?.split(';')?.filter { it.contains(':') }?.forEach {
            deliverSms(it.substringBefore(':'), it.substringAfter(':'))
        }
        var controller = start(startIntent())
        for (step in 0 until 20) {
            idle()
            val activity = controller.get()
            answerPrompts(activity)
            Device.runServices()
            if (activity is PasswordActivity && System.getProperty("run.pin") != null) typePin(activity)
            val next = shadowOf(activity).nextStartedActivity ?: break
            val component = next.component ?: app.packageManager.resolveActivity(next, 0)?.activityInfo
                ?.let { ComponentName(it.packageName, it.name) }
            if (component?.packageName != app.packageName) {
                println("-> leaves the app: $next")
                continue
            }
            println("-> starts ${component.className}")
            if (activity.isFinishing) controller.pause().stop().destroy()
            controller = start(next.setComponent(component))
        }
        printScreen(controller.get())
    }

    /** A permission request or the default-SMS-app prompt is answered yes. */
    private fun answerPrompts(activity: Activity) {
        val shadow = shadowOf(activity)
        shadow.lastRequestedPermission?.let {
            activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions,
                IntArray(it.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            shadow.clearNextStartedActivities()
        }
        val forResult = shadow.peekNextStartedActivityForResult() ?: return
        if (forResult.intent.action == "android.app.role.action.REQUEST_ROLE" ||
            forResult.intent.action == Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT) {
            shadow.nextStartedActivityForResult
            shadow.receiveResult(forResult.intent, Activity.RESULT_OK, null)
            idle()
        }
    }

    /** The user types the PIN on the lock screen's keypad. */
    private fun typePin(lock: PasswordActivity) {
        val keypad = (lock.getBinding().first as PasswordLayoutBinding).keypad
        // all keys laid out: the host's window is shorter than the screen the keypad is made for
        keypad.layout(keypad.left, keypad.top, keypad.right, keypad.top + 4000)
        (System.getProperty("run.typed") ?: System.getProperty("run.pin")).forEach { digit ->
            (0 until keypad.childCount).map { keypad.getChildAt(it) as TextView }.first { it.text.toString() == digit.toString() }.performClick()
        }
        idle()
    }

    private fun startIntent(): Intent {
        val parts = System.getProperty("run.intent")?.split('|')
            ?: return Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val intent = Intent(parts[0].ifEmpty { null }).setPackage(app.packageName)
        parts.getOrNull(1)?.takeIf { it.isNotEmpty() }?.let { intent.data = Uri.parse(it) }
        parts.getOrNull(2)?.takeIf { it.isNotEmpty() }?.let {
            intent.component = ComponentName(app.packageName, if (it.startsWith(".")) app.packageName + it else it)
        }
        return intent
    }

    private fun start(intent: Intent): ActivityController<Activity> {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Lets the app's background threads run, then the main looper's queue and timers. */
    private fun idle() = repeat(3) {
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    private fun deliverSms(from: String, body: String) {
        val intent = Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(app.packageName)
            .putExtra("pdus", arrayOf<Any>(deliverPdu(from, body, System.currentTimeMillis())))
            .putExtra("format", "3gpp")
        app.sendBroadcast(intent)
        idle()
        println("-> delivered SMS from $from")
    }

    private fun printScreen(activity: Activity) {
        println("SCREEN ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        printView(activity.window.decorView, "  ")
    }

    private fun printView(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID && view.id ushr 24 == 0x7f) view.resources.getResourceEntryName(view.id) else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        if (id != null || text != null) println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printView(view.getChildAt(i), "$indent  ")
    }

    companion object {
        /** A GSM SMS-DELIVER PDU (3GPP TS 23.040) carrying [body] in UCS-2, as the network sends one. */
        fun deliverPdu(from: String, body: String, time: Long): ByteArray {
            val out = java.io.ByteArrayOutputStream()
            val digits = from.filter { it.isDigit() }
            out.write(0x00) // no SMSC address
            out.write(0x04) // SMS-DELIVER, no more messages to send
            out.write(digits.length)
            out.write(if (from.startsWith("+")) 0x91 else 0x81)
            out.write(semiOctets(digits))
            out.write(0x00) // protocol identifier
            out.write(0x08) // data coding: UCS-2
            val c = Calendar.getInstance().apply { timeInMillis = time }
            for (v in listOf(c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 0)) {
                out.write(semiOctets("%02d".format(v)))
            }
            val ud = body.take(70).toByteArray(Charsets.UTF_16BE)
            out.write(ud.size)
            out.write(ud)
            return out.toByteArray()
        }

        private fun semiOctets(digits: String): ByteArray {
            val padded = if (digits.length % 2 == 1) digits + "F" else digits
            return ByteArray(padded.length / 2) { i ->
                ((padded[2 * i + 1].digitToInt(16) shl 4) or padded[2 * i].digitToInt(16)).toByte()
            }
        }
    }
}
