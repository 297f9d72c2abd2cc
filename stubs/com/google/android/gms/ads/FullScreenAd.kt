// Part of the Mobile Ads stand-in: what interstitial, rewarded and app-open ads share. Nothing is drawn: a show reports shown, then dismissed.
package com.google.android.gms.ads

abstract class FullScreenAd internal constructor(val adUnitId: String) {
    private var callback: FullScreenContentCallback? = null
    private var shown = false

    fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        this.callback = callback
    }

    /** An ad shows once; a second show fails as in the SDK. */
    internal fun present(whileShown: () -> Unit = {}) {
        val cb = callback
        if (shown) {
            AdThread.post { cb?.onAdFailedToShowFullScreenContent(AdError(1, "The ad has already been shown.", "com.google.android.gms.ads")) }
            return
        }
        shown = true
        AdThread.post {
            cb?.onAdShowedFullScreenContent()
            whileShown()
            cb?.onAdDismissedFullScreenContent()
        }
    }
}
