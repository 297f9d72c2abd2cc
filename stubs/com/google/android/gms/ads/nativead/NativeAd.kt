// Stand-in for the Mobile Ads SDK's NativeAd: a placeholder with no assets (no headline, body, icon or call to action).
package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable

class NativeAd internal constructor() {
    val headline: String? = null
    val body: String? = null
    val callToAction: String? = null
    val icon: Image? = null

    /** A placeholder holds no resources to release. */
    fun destroy() {}

    abstract class Image {
        abstract val drawable: Drawable?
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}
