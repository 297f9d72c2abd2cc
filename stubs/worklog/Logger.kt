// Stands in for WorkManager's renamed Logger as its copied workers call it: a = the minimum level logged, a() = debug, b() = error.
package worklog

import android.util.Log
import androidx.work.impl.WorkManagerImpl

class Logger private constructor(@JvmField val a: Int) {
    fun a(tag: String, message: String) = androidx.work.Logger.get().debug(tag, message)

    fun b(tag: String, message: String) = androidx.work.Logger.get().error(tag, message)

    companion object {
        @Suppress("DEPRECATION")
        @JvmStatic
        fun get(): Logger = Logger(WorkManagerImpl.getInstance()?.configuration?.minimumLoggingLevel ?: Log.INFO)
    }
}
