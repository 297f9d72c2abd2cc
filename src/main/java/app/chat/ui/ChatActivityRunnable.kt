/*
 * Performs one ChatActivity UI step picked by index. Most indices call a single activity method.
 * Index 1 switches the keyboard state and posts further work, and index 8 pulses the secret action
 * view. Any unlisted index falls back to updateBackground, the same as index 0.
 */
package app.chat.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Handler
import com.soltetix.messenger.chat.ChatActivity

class ChatActivityRunnable(private val parent: ChatActivity, private val index: Int) : Runnable {
    
    override fun run() {
        when (index) {
            0 -> parent.updateBackground()
            1 -> {
                // The sticker set id defaults to -1 when the intent carries no such extra.
                val extra = parent.intent.getLongExtra("com.soltetix.messenger.chat.EXTRA_STICKER_SET_ID", -1L)
                parent.setKeyboardState(3)
                
                // The no-argument Handler binds to the Looper of the calling thread, so this must
                // run on a thread that has one; the posted task runs 100 ms later.
                Handler().postDelayed(
                    com.google.android.exoplayer2.audio.f_2(parent, extra, 1),
                    100L
                )
            }
            2 -> parent.setKeyboardState(3)
            3 -> parent.setKeyboardState(5)
            4 -> parent.setKeyboardState(2)
            5 -> parent.showGiphyDialog()
            6 -> parent.setKeyboardState(4)
            7 -> parent.getChatMessagesFragment()?.scheduleScroll(0L)
            8 -> {
                val actionView = parent.secretActionView
                if (actionView != null) {
                    actionView.scaleX = 1f
                    actionView.scaleY = 1f
                    val build1 = PropertyValuesHolder.ofFloat("scaleX", 1.3f)
                    val animator = ObjectAnimator.ofPropertyValuesHolder(
                        actionView,
                        build1,
                        PropertyValuesHolder.ofFloat("scaleY", 1.3f)
                    )
                    // With REVERSE and repeatCount 3, the view grows and shrinks twice over four
                    // 300 ms passes, 1.2 s in all, and ends back at scale 1.
                    animator.duration = 300L
                    animator.repeatMode = ValueAnimator.REVERSE
                    animator.repeatCount = 3
                    animator.start()
                }
            }
            9 -> parent.invalidateOptionsMenu()
            else -> parent.updateBackground()
        }
    }
}
