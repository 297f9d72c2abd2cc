// Stand-in for the Mobile Ads SDK's initialisation status and listener (no mediation adapters here).
package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
