// Stand-in for the Mobile Ads SDK's banner AdView: a load fills it with a plain placeholder of the banner's height.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        val heightDp = checkNotNull(adSize) { "The ad size must be set before loadAd is called." }.height
        removeAllViews()
        addView(View(context), LayoutParams(LayoutParams.MATCH_PARENT, (heightDp * resources.displayMetrics.density).toInt()))
        AdThread.post { adListener?.onAdLoaded() }
    }
}
