// Stand-in for the Mobile Ads SDK's MediaView: an empty placeholder where an ad's image or video would go.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var imageScaleType: ImageView.ScaleType? = null

    fun setImageScaleType(type: ImageView.ScaleType) {
        imageScaleType = type
    }
}
