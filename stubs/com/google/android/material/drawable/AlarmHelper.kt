// Stands in for an exact-alarm helper (AlarmManagerCompat-style) under the name the app uses.
package com.google.android.material.drawable

import android.app.AlarmManager
import android.app.PendingIntent

object AlarmHelper {
    @JvmStatic
    fun setExactAlarm(alarmManager: AlarmManager, triggerAtMillis: Long, operation: PendingIntent) =
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation)
}
