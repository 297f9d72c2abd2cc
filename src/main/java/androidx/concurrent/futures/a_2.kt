// The app's own static helper that its build merged into concurrent-futures' a_2: w stores an int preference.
package androidx.concurrent.futures

import android.content.SharedPreferences

object a_2 {
    @JvmStatic
    fun w(prefs: SharedPreferences, key: String, value: Int) = prefs.edit().putInt(key, value).apply()
}
