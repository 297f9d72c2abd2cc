// Stand-in for Play Billing's internal logger (zzb): verbose, warning and error lines to logcat.
package com.google.android.gms.internal.play_billing

import android.util.Log

object zzb {
    @JvmStatic
    fun zzj(tag: String, msg: String) {
        if (Log.isLoggable(tag, Log.VERBOSE)) Log.v(tag, msg)
    }

    @JvmStatic
    fun zzk(tag: String, msg: String) {
        if (Log.isLoggable(tag, Log.WARN)) Log.w(tag, msg)
    }

    @JvmStatic
    fun zzl(tag: String, msg: String, e: Throwable) {
        if (Log.isLoggable(tag, Log.WARN)) Log.w(tag, msg, e)
    }
}
