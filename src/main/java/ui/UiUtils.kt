package ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

object UiUtils {
    /** The string [resId] with [args] HTML-escaped, ready for HtmlText.fromHtml. */
    @JvmStatic
    fun formatString(context: Context, resId: Int, vararg args: Any?): String =
        context.getString(resId, *args.map { if (it is String) TextUtils.htmlEncode(it) else it }.toTypedArray())

    /**
     * Runs [onGranted] when [permission] is held; otherwise asks for it with [requestCode], first
     * explaining why with [rationale] when the system says an explanation is due.
     */
    @JvmStatic
    fun requestPermission(activity: Activity, permission: String, requestCode: Int, rationale: String, onGranted: () -> Any?) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok) { _, _ -> ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode) }
                .show()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        }
    }

    @JvmStatic
    fun setBackgroundTint(color: Int, view: View) = ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color))
}
