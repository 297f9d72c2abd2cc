package ads

import com.bumptech.glide.c_2
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import app.notify.AnalyticsEvent

/**
 * Ends an app-open load; a splash screen waiting in showAppOpenAd is then shown the ad or, on
 * failure, continued.
 */
class AppOpenLoadCallback(
    val manager: AdManager,
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdLoaded(ad: AppOpenAd) {
        c_2.n("AdManager.loadAppOpenAd", "App-open ad loaded")
        c_2.q(manager.app, AnalyticsEvent.AdEvent, "type", "AppOpenLoaded")
        manager.counters[4].loaded++
        manager.appOpenLoading = false
        manager.appOpenAd = ad
        val onComplete = manager.appOpenOnComplete ?: return
        val activity = manager.appOpenActivity
        manager.appOpenOnComplete = null
        manager.appOpenActivity = null
        if (activity == null || activity.isFinishing) onComplete() else manager.showAppOpenAd(activity, onComplete)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        AdManager.logFailure(manager, "AppOpen", 4, error.message)
        manager.appOpenAd = null
        manager.appOpenLoading = false
        val onComplete = manager.appOpenOnComplete ?: return
        manager.appOpenOnComplete = null
        manager.appOpenActivity = null
        onComplete()
    }
}
