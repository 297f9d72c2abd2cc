// Stand-in for outlined platform calls under this renamed name: d builds a NotificationChannel; B is the call left before it, with no work of its own.
package com.facebook.internal

import android.app.NotificationChannel

object a_2 {
    @JvmStatic
    fun B() {
    }

    @JvmStatic
    fun d(importance: Int, id: String, name: CharSequence): NotificationChannel = NotificationChannel(id, name, importance)
}
