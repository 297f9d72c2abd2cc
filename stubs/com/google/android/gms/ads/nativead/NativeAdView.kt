// Stand-in for the Mobile Ads SDK's NativeAdView: a plain container that holds the asset views and the ad shown in it.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var iconView: View? = null
    var headlineView: View? = null
    var bodyView: View? = null
    var mediaView: MediaView? = null
    var callToActionView: View? = null
    private var ad: NativeAd? = null

    fun setNativeAd(ad: NativeAd) {
        this.ad = ad
    }
}
