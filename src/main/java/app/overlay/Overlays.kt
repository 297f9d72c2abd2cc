package app.overlay

import android.content.Context
import android.os.Build
import android.provider.Settings

/** Whether the app may draw over other apps (always before API 23). */
fun Context.canDrawOverlays(): Boolean = Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)
