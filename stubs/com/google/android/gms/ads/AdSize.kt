// Stand-in for the Mobile Ads SDK's AdSize (banner size in dp).
package com.google.android.gms.ads

import android.content.Context

class AdSize(val width: Int, val height: Int) {
    companion object {
        /** An anchored banner as wide as asked, 15% of the screen's height in the current orientation, kept within 50 to 90 dp. */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize {
            val metrics = context.resources.displayMetrics
            val screenHeight = metrics.heightPixels / metrics.density
            return AdSize(width, (screenHeight * 0.15f).toInt().coerceIn(50, 90))
        }
    }
}
