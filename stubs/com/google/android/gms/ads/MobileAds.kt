// Stand-in for the Google Mobile Ads SDK entry point: no ad network here, initialisation and the ad inspector complete at once.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        AdThread.post { listener.onInitializationComplete(InitializationStatus()) }
    }

    @JvmStatic
    fun openAdInspector(context: Context, listener: OnAdInspectorClosedListener) {
        AdThread.post { listener.onAdInspectorClosed(null) }
    }
}

fun interface OnAdInspectorClosedListener {
    fun onAdInspectorClosed(error: AdError?)
}
