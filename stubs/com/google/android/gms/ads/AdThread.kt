// Part of the Mobile Ads stand-in: the SDK answers its callbacks on the main thread, after the call returns.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper

internal object AdThread {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun post(block: () -> Unit) {
        handler.post(block)
    }
}
