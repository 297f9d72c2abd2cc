// Stand-in for androidx.core ActivityCompat.requestPermissions, over the real class.
package compat

import android.app.Activity
import androidx.core.app.ActivityCompat

object PermissionHelper {
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
}
