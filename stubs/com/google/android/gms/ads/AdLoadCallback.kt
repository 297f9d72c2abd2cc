// Stand-in for the Mobile Ads SDK's AdLoadCallback (full-screen ad loads).
package com.google.android.gms.ads

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}

    open fun onAdFailedToLoad(error: LoadAdError) {}
}
