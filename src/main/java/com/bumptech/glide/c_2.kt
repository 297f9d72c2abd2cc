package com.bumptech.glide

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.emoji2.text.flatbuffer.MetadataList
import app.stickers.StickerSetHolder
import app.util.appContext
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.lock.CalculatorActivity
import com.soltetix.messenger.lock.PasswordActivity
import com.soltetix.messenger.sticker.StickerSet
import evberen.Sticker
import evberen.StickerClickListener
import java.nio.ByteBuffer

/** The app's shared static helpers: the App, logging, error reports, analytics, the lock screen. */
object c_2 {
    @JvmStatic
    fun e(context: Context): App = context.applicationContext as App

    @JvmStatic
    fun n(tag: String, msg: String?) {
        Log.i(tag, msg ?: "null")
        FirebaseCrashlytics.getInstance().log("$tag: $msg")
    }

    @JvmStatic
    fun o(tag: String, e: Throwable) {
        Log.e(tag, e.toString(), e)
        FirebaseCrashlytics.getInstance().log(tag)
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /** Billing log lines: logged like [n] under the "IAB" tag. */
    @JvmStatic
    fun r(context: Context, msg: String) = n("IAB", msg)

    /** Logs an analytics event; params are name, value pairs. */
    @JvmStatic
    fun q(context: Context?, event: Enum<*>, vararg params: String) {
        val bundle = Bundle()
        for (i in 0 until params.size - 1 step 2) bundle.putString(params[i], params[i + 1])
        n("Analytics", event.name + if (params.isEmpty()) "" else params.joinToString(",", " "))
        if (context != null) FirebaseAnalytics.getInstance(context).logEvent(event.name, bundle)
    }

    @JvmStatic
    fun p(context: Context, name: String) {
        n("Analytics", name)
        FirebaseAnalytics.getInstance(context).logEvent(name, null)
    }

    /** True when the app hides behind the calculator lock screen instead of the password screen. */
    @JvmStatic
    fun k(): Boolean = appContext.resources.getBoolean(R.bool.lock_calculator)

    /** Opens the lock screen; after unlocking it goes on with [data] and [extras]. */
    @JvmStatic
    fun x(activity: Activity, data: Uri?, extras: Bundle?) {
        val intent = Intent(activity, if (k()) CalculatorActivity::class.java else PasswordActivity::class.java)
            .putExtra("com.soltetix.messenger.EXTRA_UNLOCKING", true)
            .putExtra("com.soltetix.messenger.EXTRA_MODE", if (e(activity).prefs.prefs.getBoolean("passwordEmoji", false)) 1 else 0)
            .putExtra("com.soltetix.messenger.EXTRA_FORWARD_URI", data)
            .putExtra("com.soltetix.messenger.EXTRA_FORWARD_EXTRAS", extras)
        activity.startActivity(intent)
    }

    /** Shows sticker [position] of [set] in [view]; tapped, an [interactive] cell sends it, another shows its info. */
    @JvmStatic
    fun a(view: ImageView, set: StickerSet, position: Int, interactive: Boolean) {
        val sticker = set.stickers[position]
        Glide.with(view).load(sticker.mediumUri).into(view)
        view.setOnClickListener(StickerClickListener(!interactive, view, Sticker(sticker.mediumUri, sticker.largeUri), set, position))
    }

    /** The sticker gift dialog, or null when [activity] is already closing. */
    @JvmStatic
    fun c(activity: Activity, holder: StickerSetHolder): StickerDialog? =
        if (activity.isFinishing) null else StickerDialog(activity)

    /** Reads the emoji metadata table of a font file mapped into [buffer]. */
    @JvmStatic
    fun F(buffer: ByteBuffer): MetadataList {
        val read = Class.forName("androidx.emoji2.text.MetadataListReader").getDeclaredMethod("read", ByteBuffer::class.java)
        read.isAccessible = true
        return read.invoke(null, buffer) as MetadataList
    }

    class StickerDialog(activity: Activity) : ads.DialogHost {
        val view: View = LayoutInflater.from(activity).inflate(R.layout.sticker_dialog, null)
        private var onButtonClick: (() -> Unit)? = null
        private var onDismiss: (() -> Unit)? = null
        override val dialog: AlertDialog = AlertDialog.Builder(activity).setView(view)
            .setOnDismissListener { onDismiss?.invoke() }.show()

        init {
            view.findViewById<Button>(R.id.dialog_button)!!.setOnClickListener {
                dialog.dismiss()
                onButtonClick?.invoke()
            }
        }

        fun setButtonText(text: String) {
            view.findViewById<Button>(R.id.dialog_button)!!.text = text
        }

        fun setOnButtonClick(callback: () -> Unit) {
            onButtonClick = callback
        }

        fun setOnDismissListener(callback: () -> Unit) {
            onDismiss = callback
        }
    }
}
