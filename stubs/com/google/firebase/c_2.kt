// Stand-in for outlined platform calls under this renamed name: B is the wrong-PIN vibration effect (a 500 ms one-shot, as the pre-26 fallback); q shows a loud channel's notifications in full on the lock screen.
package com.google.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.os.VibrationEffect

object c_2 {
    @JvmStatic
    fun B(): VibrationEffect = VibrationEffect.createOneShot(500L, VibrationEffect.DEFAULT_AMPLITUDE)

    @JvmStatic
    fun q(channel: NotificationChannel) {
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }
}
