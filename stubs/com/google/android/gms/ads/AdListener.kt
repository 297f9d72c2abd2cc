// Stand-in for the Mobile Ads SDK's AdListener (banner and native load events).
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(error: LoadAdError) {}
}
