/*
 * Shows a row of emoji buttons for quick replies, filled first from the recently used emoji list
 * and then from a fixed default set without duplicates. Each button's click goes to a
 * ClickHandler, and while attached to a window the view listens for local download progress
 * broadcasts. Becoming visible refills the buttons and slides the row and each button up with
 * staggered fades.
 */
package com.soltetix.messenger.utils

import app.action.EventReceiver
import ads.ClickHandler

import android.animation.ObjectAnimator
import android.content.Context
import android.content.IntentFilter
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast

import com.bumptech.glide.c_2
import com.soltetix.messenger.emoji.EmojiTextView

class QuickReplyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    /**
     * Child slots past the recent list must not outnumber the defaults absent from that list,
     * because the fallback index only moves forward through these seven.
     */
    private val emojis = arrayOf("\uD83D\uDE0D", "\uD83D\uDC4D", "\uD83D\uDE02", "\uD83D\uDCA9", "\uD83D\uDE0E", "\uD83D\uDC4E", "\uD83D\uDE22")

    fun populateEmojis() {
        val customEmojis =
            if (isInEditMode) mutableListOf<String>() else c_2.e(context).prefs.recentlyUsedEmoji

        // Slots not covered by custom emojis get the next default emoji that is not already shown
        var j = 0
        for (i in 0 until this.childCount) {
            // Every child is cast to EmojiTextView, so the row may contain only those.
            val emojiButton = this.getChildAt(i) as EmojiTextView
            emojiButton.setOnClickListener(ClickHandler(3, this, emojiButton))

            if (i < customEmojis.size) {
                emojiButton.setText(customEmojis[i])
            } else {
                // Example: with recent list [A] and defaults starting [A, B], slot 1 skips A at
                // j=0, takes B, and leaves j at 2.
                while (customEmojis.contains(emojis[j]))
                    j++

                emojiButton.setText(emojis[j])
                j++
            }
        }
    }

    private val downloadProgressReceiver = EventReceiver(this, 2)

    var clickListener: ((String) -> Unit)? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on attach and unregistered on detach, so progress broadcasts arrive only
        // while the view is in a window.
        IntentFilter("com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS")
            .let { LocalBroadcast.getInstance(context).registerReceiver(downloadProgressReceiver, it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LocalBroadcast.getInstance(context).unregisterReceiver(downloadProgressReceiver)
    }

    override fun setVisibility(visibility: Int) {
        // Compared before the super call; repopulation and animation run only on an actual change
        // to VISIBLE.
        val hasChanged = this.visibility != visibility
        super.setVisibility(visibility)

        if (hasChanged && visibility == View.VISIBLE) {
            populateEmojis()

            // The row starts 48 dp below its place and decelerates into position over 400 ms.
            ObjectAnimator
                .ofFloat(this, "translationY", 48 * resources.displayMetrics.density, 0f)
                .apply { interpolator = DecelerateInterpolator(); duration = 400 }
                .start()
            for (i in 0 until this.childCount) {
                val emojiButton = this.getChildAt(i)
                // Buttons start transparent so each stays hidden until its delayed fade begins.
                emojiButton.alpha = 0f

                // Each button rises 16 dp after 400 * i / 7 ms in integer arithmetic, so button 3
                // waits 171 ms.
                ObjectAnimator
                    .ofFloat(emojiButton, "translationY", 16 * resources.displayMetrics.density, 0f)
                    .apply { interpolator = DecelerateInterpolator(); duration = 400; startDelay = duration * i / 7 }
                    .start()

                // The fade staggers by 400 * i / 10 ms instead, so button 3 starts fading at 120
                // ms, before it begins rising.
                ObjectAnimator
                    .ofFloat(emojiButton, "alpha", 0f, 1f)
                    .apply { interpolator = DecelerateInterpolator(); duration = 400; startDelay = duration * i / 10 }
                    .start()
            }
        }
    }

}
