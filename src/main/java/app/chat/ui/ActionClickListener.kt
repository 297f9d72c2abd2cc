/*
 * Handles clicks for several screens through one listener, choosing the action by actionType and
 * casting target to the type that action needs. Depending on the type, it selects a grid image,
 * snaps a filter, picks an emoji, advances or closes onboarding, snaps an avatar, opens a
 * wallpaper preview or shows a rewarded ad. The emoji action also updates the stored recent list
 * and announces the pick by local broadcast.
 */
package app.chat.ui

import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.emoji.EmojiAdapter
import app.notify.AnalyticsEvent
import app.notify.RewardCallback
import app.helpers.AppUtils
import com.soltetix.messenger.chat.WallpaperPreviewActivity
import com.soltetix.messenger.lock.CalculatorOnboardingActivity
import com.soltetix.messenger.main.ProfileActivity
import com.soltetix.messenger.main.SettingsWallpaperActivity
import com.soltetix.messenger.premium.PremiumActivity

/**
 * target must match the type cast in the branch for actionType, or the click throws
 * ClassCastException.
 */
class ActionClickListener(val position: Int,
                          val actionType: Int,
                          val target: Any) : View.OnClickListener {

  /**
   * Onboarding buttons always use actionType 3.
   */
  constructor(position: Int, activity: CalculatorOnboardingActivity) : this(position, 3, activity)

  override fun onClick(v: View) {
    when (actionType) {
      0 -> {
        (target as ImageGridPicker).selectIndex(position)
      }
      1 -> {
        (target as VoiceRecordFragment).snapToNearestFilter(position)
      }
      2 -> {
        val adapter = target as EmojiAdapter
        val emoji = adapter.items?.get(position)
        if (emoji != null) {
          val lbm = LocalBroadcast.getInstance(v.context)

          val intent = Intent("com.soltetix.messenger.emoji.ACTION_EMOJI")
          var recentChanged = false

          // The recent list is updated unless emojiType is exactly 0; a null type still updates
          // it.
          if (adapter.emojiType == null || adapter.emojiType != 0) {
            val preferences = adapter.requestManager
            val recentlyUsed = preferences.recentlyUsedEmoji
            // Move the emoji to the front of the recent list, keeping at most 32 entries
            if (recentlyUsed.indexOf(emoji) != 0) {
              recentlyUsed.remove(emoji)
              recentlyUsed.add(0, emoji)
              // For example, 32 stored entries plus a newly added emoji make 33, so the entry at
              // index 32 is dropped.
              while (recentlyUsed.size > 32) {
                recentlyUsed.removeAt(32)
              }
              // The list is saved as one comma-joined string.
              preferences.prefs.edit().putString("recentlyUsedEmoji", recentlyUsed.joinToString(",")).apply()
              recentChanged = true
            }
          }

          // Receivers get the emoji every time, and the flag is true only when the list was
          // rewritten.
          lbm.sendBroadcast(intent.putExtra("com.soltetix.messenger.emoji.EXTRA_RECENT_CHANGED", recentChanged)
                  .putExtra("com.soltetix.messenger.emoji.EXTRA_EMOJI", emoji))
        }
      }
      3 -> {
        val activity = target as CalculatorOnboardingActivity
        // Positions 0 and 1 move to the next page, and position 2 or higher closes onboarding.
        if (position < 2) {
          val pager = activity.binding.pager as ViewPager
          pager.setCurrentItem(pager.currentItem + 1, true)
        } else {
          activity.finish()
          // Passing 0, 0 shows no transition animation on close.
          activity.overridePendingTransition(0, 0)
        }
      }
      4 -> {
        (target as ProfileActivity).let {
          // The modulo wraps position onto the avatars; for example, position 7 with 3 avatars
          // snaps to 1.
          it.snapToAvatar(position % it.avatarCount)
        }
      }
      5 -> {
        (target as SettingsWallpaperActivity).let {
          val intent = Intent(it, WallpaperPreviewActivity::class.java)
          val phoneNumber = it.phoneNumber
          // A null phone number is sent as an empty string, and the result comes back with request
          // code 1.
          it.startActivityForResult(intent.putExtra("com.soltetix.messenger.chat.EXTRA_PHONE_NUMBER", phoneNumber ?: "")
                  .putExtra("com.soltetix.messenger.chat.EXTRA_WALLPAPER_INDEX", position), 1)
        }
      }
      else -> {
        (target as PremiumActivity).let {
          // The event is logged before the ad is requested, and the position is passed to the
          // reward callback.
          AppUtils.logEvent(it, AnalyticsEvent.PremiumRewardedWatched)
          it.app.adManager.showRewardedAd(it, RewardCallback(position, it))
        }
      }
    }
  }
}
