/*
 * Receives the result of a rewarded load started by loadRewardedAd. It either stores the ad or
 * logs the failure, and in both cases clears rewardedLoading so a later loadRewardedAd call can
 * start.
 */
package ads

import com.bumptech.glide.c_2
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import app.notify.AnalyticsEvent

class RewardedLoadCallback(
    val manager: AdManager,
) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        AdManager.logFailure(manager, "Rewarded", 2, error.message)
        // With no ad held, the next showRewardedAd takes its waiting path and loads again.
        manager.rewardedAd = null
        manager.rewardedLoading = false
    }

    override fun onAdLoaded(ad: RewardedAd) {
        c_2.n("AdManager.loadRewardedAd", "Rewarded ad loaded")
        c_2.q(manager.app, AnalyticsEvent.AdEvent, "type", "RewardedLoaded")
        manager.counters[2].loaded++
        manager.rewardedLoading = false
        manager.rewardedAd = ad
    }
}
