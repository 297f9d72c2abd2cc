// Stands in for androidx.core.app.AppOpsManagerCompat's API 29 helpers (renamed)
package A

import android.app.AppOpsManager
import android.content.Context

object o_2 {
    @JvmStatic fun c(context: Context): AppOpsManager? = context.getSystemService(AppOpsManager::class.java)

    @JvmStatic fun a(manager: AppOpsManager?, op: String, uid: Int, packageName: String): Int =
        manager?.checkOpNoThrow(op, uid, packageName) ?: AppOpsManager.MODE_IGNORED

    @JvmStatic fun b(context: Context): String = context.opPackageName
}
