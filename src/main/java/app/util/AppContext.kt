package app.util

import android.content.Context
import globals.AppContextHolder

/** The application context, set by App.onCreate. */
val appContext: Context
    get() = AppContextHolder.context!!
