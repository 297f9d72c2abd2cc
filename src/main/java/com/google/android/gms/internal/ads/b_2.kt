package com.google.android.gms.internal.ads

import android.content.SharedPreferences

/** The app's small helpers kept under this name. */
object b_2 {
    /** Stores a boolean setting. */
    @JvmStatic
    fun n(prefs: SharedPreferences, key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /** A per-item key: the prefix followed by the item's id, e.g. "setUnlocked5". */
    @JvmStatic
    fun i(prefix: String, id: Any?): String = prefix + id

    /** Linear interpolation from [start] towards [end] by [fraction], offset from [base]. */
    @JvmStatic
    fun c(end: Float, start: Float, fraction: Float, base: Float): Float = (end - start) * fraction + base
}
