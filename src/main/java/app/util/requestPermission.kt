package app.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.notify.PermissionRationaleListener
import com.soltetix.messenger.R

/**
 * Runs [action] when [permission] is granted; otherwise asks for it under [requestCode], first
 * explaining why with [rationale] when the system says an explanation is due.
 */
fun Activity.requestPermission(permission: String, requestCode: Int, rationale: String, action: () -> Any?) {
    when {
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED -> action()
        ActivityCompat.shouldShowRequestPermissionRationale(this, permission) ->
            AlertDialog.Builder(this)
                .setMessage(rationale)
                .setPositiveButton(R.string.dialog_ok, PermissionRationaleListener(this, permission, requestCode))
                .show()
        else -> ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
    }
}
