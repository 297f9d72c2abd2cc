// Stands in for androidx.core.app.AppOpsManagerCompat's API 23 helpers (renamed)
package A

import android.app.AppOpsManager
import android.content.Context

object n_2 {
    @JvmStatic fun d(permission: String): String? = AppOpsManager.permissionToOp(permission)

    @JvmStatic fun <T> a(context: Context, serviceClass: Class<T>): T? = context.getSystemService(serviceClass)

    @JvmStatic fun c(manager: AppOpsManager?, op: String, packageName: String): Int =
        manager?.noteProxyOpNoThrow(op, packageName) ?: AppOpsManager.MODE_IGNORED
}
