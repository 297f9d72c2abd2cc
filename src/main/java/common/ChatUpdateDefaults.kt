package common

import android.content.Context
import globals.AppContextHolder

object ChatUpdateDefaults {
    /** The application context, set when the app starts. */
    @JvmStatic
    val appContext: Context get() = AppContextHolder.context
}
