package app.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import app.db.Message2
import com.bumptech.glide.c_2
import com.bumptech.glide.request.RequestOptions
import com.soltetix.messenger.zalvinia.ZalviNiaChatActivity

object ErrorLogger {
    @JvmStatic
    fun formatMessage(context: Context, resId: Int, arg: String?): String = context.getString(resId, arg)

    @JvmStatic
    fun formatString(context: Context, resId: Int, arg: String?): String = context.getString(resId, arg)

    /** Logs a caught exception and records it with crash reporting. */
    @JvmStatic
    fun log(e: Throwable) = c_2.o("ErrorLogger", e)

    @JvmStatic
    fun setBackgroundTint(color: Int, view: View) = ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color))

    @JvmStatic
    fun tintImageButton(color: Int, view: ImageView) = ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color))

    /** Image options with a grey placeholder while the image loads. */
    @JvmStatic
    fun placeholderFor(context: Context): RequestOptions =
        RequestOptions().placeholder(ColorDrawable(ContextCompat.getColor(context, android.R.color.darker_gray)))

    @JvmStatic
    fun options(context: Context): RequestOptions = placeholderFor(context)

    /** Resource downloads need a network connection. */
    @JvmStatic
    fun canDownload(context: Context): Boolean = c_2.e(context).isNetworkConnected()

    /** Opens the ZalviNia chat of a message that came over ZalviNia. */
    @JvmStatic
    fun buildMessageIntent(context: Context, message: Message2): Intent =
        Intent(context, ZalviNiaChatActivity::class.java)
            .setData(Uri.parse("smsto:" + (message.address ?: "")))
            .putExtra("com.soltetix.messenger.chat.EXTRA_THREAD_ID", message.threadId)

    /**
     * Runs [onGranted] when [permission] is held; otherwise asks for it under [requestCode], first
     * explaining why with [message] when the system suggests it.
     */
    @JvmStatic
    fun requestPermission(activity: Activity, permission: String, requestCode: Int, message: String, onGranted: () -> Any?) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode) }
                .show()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        }
    }

    /** Service.startForeground with the service type on API 29 and later. */
    @JvmStatic
    fun startForeground(service: Service, id: Int, notification: Notification, type: Int) {
        if (Build.VERSION.SDK_INT >= 29) service.startForeground(id, notification, type) else service.startForeground(id, notification)
    }

    @JvmStatic
    fun startForegroundCompat(service: Service, id: Int, notification: Notification, type: Int) = startForeground(service, id, notification, type)
}
