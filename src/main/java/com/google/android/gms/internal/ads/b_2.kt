// The app's own small helpers that its build placed under gms.internal.ads: key building, a boolean pref write, linear interpolation.
package com.google.android.gms.internal.ads

import android.content.SharedPreferences

object b_2 {
    @JvmStatic
    fun i(prefix: String, id: Long): String = prefix + id

    @JvmStatic
    fun n(prefs: SharedPreferences, key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /** (end - start) * fraction + base. */
    @JvmStatic
    fun c(end: Float, start: Float, fraction: Float, base: Float): Float = (end - start) * fraction + base
}
