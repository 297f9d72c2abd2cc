package ads

import com.bumptech.glide.c_2
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import app.notify.AnalyticsEvent

class InterstitialLoadCallback(
    val manager: AdManager,
) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        AdManager.logFailure(manager, "Interstitial", 1, error.message)
        manager.interstitialAd = null
        manager.interstitialLoading = false
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        c_2.n("AdManager.loadInterstitialAd", "Interstitial ad loaded")
        c_2.q(manager.app, AnalyticsEvent.AdEvent, "type", "InterstitialLoaded")
        manager.counters[1].loaded++
        manager.interstitialLoading = false
        manager.interstitialAd = ad
    }
}
