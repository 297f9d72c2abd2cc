// Stand-in for the Mobile Ads SDK's AdLoader: native loads deliver placeholder NativeAds.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdLoader private constructor(
    private val nativeListener: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?,
) {
    fun loadAds(request: AdRequest, maxNumberOfAds: Int) {
        AdThread.post {
            if (nativeListener == null) {
                adListener?.onAdFailedToLoad(LoadAdError(0, "No ad format was requested.", "com.google.android.gms.ads"))
            } else {
                repeat(maxNumberOfAds) { nativeListener.onNativeAdLoaded(NativeAd()) }
            }
        }
    }

    class Builder(context: Context, adUnitId: String) {
        private var nativeListener: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder = apply { nativeListener = listener }

        fun withAdListener(listener: AdListener): Builder = apply { adListener = listener }

        /** Placeholder ads carry no media, so the options change nothing. */
        fun withNativeAdOptions(options: NativeAdOptions): Builder = this

        fun build(): AdLoader = AdLoader(nativeListener, adListener)
    }
}
