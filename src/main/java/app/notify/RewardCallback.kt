package app.notify

import com.soltetix.messenger.R
import com.soltetix.messenger.premium.PremiumActivity

/**
 * Counts a watched rewarded video. Once num_obtain_reward_videos are watched, premium is unlocked
 * for [REWARD_MILLIS] and the count starts again.
 */
class RewardCallback(val watched: Int, val activity: PremiumActivity) : () -> Unit {
    override fun invoke() {
        val prefs = activity.app.prefs
        val count = watched + 1
        if (count >= activity.resources.getInteger(R.integer.num_obtain_reward_videos)) {
            prefs.prefs.edit().putInt("premiumRewardedVideosWatched", 0).apply()
            prefs.premiumExpires = System.currentTimeMillis() + REWARD_MILLIS
            activity.showResultDialog(R.string.thank_you_unlock_message, R.string.rewarded_message)
        } else {
            prefs.prefs.edit().putInt("premiumRewardedVideosWatched", count).apply()
        }
        activity.updateRewardProgress()
    }

    companion object {
        const val REWARD_MILLIS = 24 * 60 * 60 * 1000L
    }
}
