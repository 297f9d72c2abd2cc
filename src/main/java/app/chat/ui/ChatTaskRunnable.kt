/*
 * Runs one deferred UI step, chosen by the kind number, against an untyped target. Every branch
 * casts the target without a check, so the caller must pair each kind with a target of the
 * matching class, or a ClassCastException is thrown when the runnable runs. The branches share no
 * state: most call a single refresh or state method on their target, and a few return early on
 * null or detached state.
 */
package app.chat.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.widget.Button
import android.widget.EditText
import notification.NotificationHelper
import app.emoji.EmojiFragment
import app.contacts.ConversationTabsFragment
import app.pages.PageController
import app.util.ChatActivityBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.ChatInputFragment
import com.soltetix.messenger.chat.FavouriteLikedActivity
import com.soltetix.messenger.chat.RecipientInputActivity
import com.soltetix.messenger.lock.PasswordResetActivity
import com.soltetix.messenger.sticker.StickerSetActivity
import org.drinkless.td.libcore.telegram.TdApi

class ChatTaskRunnable(val target: Any, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val b = target as ChatBaseActivity
                b.setKeyboardState(1)
                // The messages fragment is optional; when it is absent, only the keyboard state
                // changes.
                b.getChatMessagesFragment()?.scheduleScroll(200L)
            }
            1 -> {
                val b = target as ChatInputFragment
                val activity = b.activity as? ChatActivity
                if (activity != null) {
                    // Clears the chat action (e.g. typing) shown to the other side.
                    val sendAction = TdApi.SendChatAction(
                        activity.pendingThreadId ?: 0L,
                        0L,
                        TdApi.ChatActionCancel()
                    )
                    // The request carries the pending thread id, or 0 when there is none. draftId
                    // is reset only after the request is sent, and only when the host is a
                    // ChatActivity.
                    activity.app.telegram.sendRequest(sendAction, NoOpResultHandler)
                    b.draftId = 0L
                }
            }
            2 -> {
                val a = target as ChatActivityBinding
                (a.actionButton as Button).isEnabled = true
            }
            3 -> {
                val b = target as FavouriteLikedActivity
                b.finish()
            }
            4 -> {
                val a = target as RecipientInputActivity
                (a.binding.g as EditText).requestFocus()
            }
            5 -> {
                val b = target as VoiceRecordFragment
                b.updateProgress()
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val a = target as (Boolean) -> Unit
                // Here the target is a Boolean callback, and this kind always passes false.
                a.invoke(false)
            }
            7 -> {
                val e = target as EmojiFragment
                e.updateDownloadStatus()
            }
            8 -> {
                val a = target as PageController
                a.refresh()
            }
            9 -> {
                val a = target as PasswordResetActivity
                a.updateCountdown()
            }
            10 -> {
                val b = target as ConversationTabsFragment
                // A null binding ends the run early. The tab is restored only while the fragment
                // is added and its child fragment manager has not saved state, so a late run after
                // either condition fails does nothing.
                val holder = b.binding ?: return
                if (b.isAdded && !b.childFragmentManager.isStateSaved) {
                    b.showTab((holder.first as BottomNavigationView).getSelectedItemId())
                }
            }
            11 -> {
                val a = target as NotificationHelper
                a.update(8, null)
            }
            else -> {
                // Kinds above 11 and negative kinds reach this branch.
                val a = target as StickerSetActivity
                val view = a.menuActionView
                if (view != null) {
                    // Pulses the view a few times to draw attention to it.
                    view.setScaleX(1.0f)
                    view.setScaleY(1.0f)
                    // Each holder has a single value, so the animator starts from the view's
                    // current scale. Resetting the scale to 1.0 first makes every pulse run from
                    // 1.0 to 1.2, even if an earlier run was cut off.
                    val holder1 = PropertyValuesHolder.ofFloat("scaleX", 1.2f)
                    val holder2 = PropertyValuesHolder.ofFloat("scaleY", 1.2f)
                    val animator = ObjectAnimator.ofPropertyValuesHolder(view, holder1, holder2)
                    animator.setDuration(300L)
                    // Mode 2 is ValueAnimator.REVERSE. Five repeats give six plays of 300 ms, 1800
                    // ms in all, and the sixth play is a reverse pass that ends back at scale 1.0.
                    animator.setRepeatMode(2)
                    animator.setRepeatCount(5)
                    animator.start()
                }
            }
        }
    }
}
