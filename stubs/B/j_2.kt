// Stands in for androidx.core.content.ContextCompat (renamed), calling the real one
package B

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

object j_2 {
    @JvmStatic fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic fun checkSelfPermission(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)

    @JvmStatic fun startForegroundService(context: Context, intent: Intent) = ContextCompat.startForegroundService(context, intent)
}
