package ads

import com.google.android.gms.ads.nativead.NativeAd

/** Receives a native ad from AdManager.showNativeAd, or null when none is available. */
interface AdHolderCallback {
    fun showNativeAd(ad: NativeAd?)

    /** Shrinks the ad slot to its ad alone, for compact places such as dialogs. */
    fun collapse()
}
