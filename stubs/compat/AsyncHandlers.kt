// Stands in for androidx.core's HandlerCompat.createAsync (renamed)
package compat

import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat

object AsyncHandlers {
    @JvmStatic
    fun create(looper: Looper): Handler = HandlerCompat.createAsync(looper)
}
