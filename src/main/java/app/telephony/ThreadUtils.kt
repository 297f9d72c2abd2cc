package app.telephony

import android.content.Context
import android.provider.Telephony

object ThreadUtils {
    /** The system thread id for [address], creating the thread when there is none. */
    @JvmStatic
    fun getThreadId(context: Context, address: String): Long = Telephony.Threads.getOrCreateThreadId(context, address)
}
