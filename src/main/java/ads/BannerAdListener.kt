package ads

import com.bumptech.glide.c_2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import app.notify.AnalyticsEvent

/**
 * Ends a banner load: the pending banner callback gets the loaded view, or null on failure.
 */
@Suppress("UNCHECKED_CAST")
class BannerAdListener(
    val manager: AdManager,
    val view: AdView,
) : AdListener() {
    override fun onAdLoaded() {
        c_2.n("AdManager.loadBannerAd", "Banner loaded")
        c_2.q(manager.app, AnalyticsEvent.AdEvent, "type", "BannerLoaded")
        manager.counters[0].loaded++
        manager.bannerLoading = false
        manager.bannerLoadTime = System.currentTimeMillis()
        val callback = manager.bannerCallback as ((Any?) -> Unit)?
        manager.bannerCallback = null
        callback?.invoke(view)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        AdManager.logFailure(manager, "Banner", 0, error.message)
        manager.bannerLoading = false
        val callback = manager.bannerCallback as ((Any?) -> Unit)?
        manager.bannerCallback = null
        callback?.invoke(null)
    }
}
