/*
 * Finishes each full-screen ad show for AdManager. On close or show failure, it drops the held ad
 * so the loader's null check lets the next load start, runs the caller's follow-up and requests a
 * new ad of the same kind. Interstitial actions run in both cases, while rewarded actions run only
 * when rewardEarned is set. For app-open, the reload is requested before the completion task runs.
 */
package ads

import com.bumptech.glide.c_2
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import app.notify.AnalyticsEvent
import app.notify.SplashTask

/**
 * Full-screen callback shared by interstitial (kind 0), rewarded (kind 1) and app-open (kind 2) ads.
 */
class FullScreenCallback(
    val manager: AdManager,
    val callback: Any,
    val kind: Int,
) : FullScreenContentCallback() {
    /**
     * Used for app-open ads; it fixes kind to 2.
     */
    constructor(manager: AdManager, onComplete: SplashTask) : this(manager, onComplete, 2)

    override fun onAdDismissedFullScreenContent() {
        when (kind) {
            0 -> {
                c_2.n("AdManager.showInterstitialAd", "Interstitial ad closed")
                // Must be cleared before loadInterstitialAd, which returns early while an ad is
                // still held.
                manager.interstitialAd = null
                (callback as () -> Unit).invoke()
                manager.loadInterstitialAd()
            }
            1 -> {
                c_2.n("AdManager.showRewardedAd", "Rewarded ad closed")
                manager.rewardedAd = null
                // If the ad is closed before a reward, the action is skipped and only the reload
                // happens.
                if (manager.rewardEarned) (callback as () -> Unit).invoke()
                manager.loadRewardedAd()
            }
            else -> {
                manager.appOpenAd = null
                manager.loadAppOpenAd()
                (callback as SplashTask).invoke()
            }
        }
    }

    /**
     * A show failure clears the held ad, runs the action as a close would and starts the next load.
     */
    override fun onAdFailedToShowFullScreenContent(e: AdError) {
        when (kind) {
            0 -> {
                manager.interstitialAd = null
                (callback as () -> Unit).invoke()
                manager.loadInterstitialAd()
            }
            1 -> {
                manager.rewardedAd = null
                if (manager.rewardEarned) (callback as () -> Unit).invoke()
                manager.loadRewardedAd()
            }
            2 -> {
                manager.appOpenAd = null
                manager.loadAppOpenAd()
                (callback as SplashTask).invoke()
            }
            else -> super.onAdFailedToShowFullScreenContent(e)
        }
    }

    /**
     * Only app-open shows are counted here. Interstitial and rewarded shows are counted in
     * AdManager when show is called.
     */
    override fun onAdShowedFullScreenContent() {
        when (kind) {
            2 -> {
                c_2.q(manager.app, AnalyticsEvent.AdEvent, "type", "AppOpenShown")
                manager.counters[4].shown++
            }
            else -> super.onAdShowedFullScreenContent()
        }
    }
}
