package ads

import com.bumptech.glide.c_2
import com.google.android.gms.ads.nativead.NativeAd
import app.notify.AnalyticsEvent

/**
 * Hands a loaded native ad to the first caller still waiting, or caches it for an hour.
 */
class NativeAdLoadedListener(
    val manager: AdManager,
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(ad: NativeAd) {
        manager.nativeLoading = false
        c_2.q(manager.app, AnalyticsEvent.AdEvent, "type", "NativeLoaded")
        manager.counters[3].loaded++
        var waiter: AdHolderCallback? = null
        var moreWaiting: Boolean
        synchronized(manager.nativeWaiters) {
            while (waiter == null && manager.nativeWaiters.isNotEmpty()) {
                waiter = manager.nativeWaiters.removeAt(0).get()
            }
            moreWaiting = manager.nativeWaiters.isNotEmpty()
        }
        val target = waiter
        if (target != null) {
            target.showNativeAd(ad)
            c_2.q(manager.app, AnalyticsEvent.AdEvent, "type", "NativeShown")
            manager.counters[3].shown++
        } else {
            synchronized(manager.nativeAds) {
                if (manager.nativeAds.isEmpty()) manager.nativeTimeoutTime = System.currentTimeMillis() + 3600000L
                manager.nativeAds.add(ad)
            }
        }
        if (moreWaiting) manager.loadNativeAds()
    }
}
