/*
 * Runs one of ten deferred UI actions chosen by mode, reading target and arg as the types that
 * mode expects. As a Runnable it acts whenever the poster runs it, so several modes recheck state
 * (attachment, binding, parent) before acting.
 */
package app.chat.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProgressHolder
import compat.AsyncHandlers
import app.contacts.ConversationTabsFragment
import app.db.Media2
import app.db.Message2
import app.games.GamesRepository
import com.soltetix.messenger.games.Games
import app.tasks.ContextTask
import app.util.ChatsTabBinding
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.ChatMenuFragment
import com.soltetix.messenger.chat.MmsDetailActivity
import com.soltetix.messenger.main.MainActivity
import com.soltetix.messenger.main.ProfileActivity
import java.util.Random

// Single Runnable with mode dispatch for deferred UI operations;
// the meaning of target and arg depends on the mode.
class DeferredUiTask(
    val mode: Int,
    val target: Any?,
    val arg: Any?
) : Runnable {
    /**
     * A target or arg not of the type its mode expects fails with ClassCastException; any mode
     * above 8, negatives included, takes the delayed-post branch.
     */
    override fun run() {
        when (mode) {
            0 -> {
                val activity = target as ChatBaseActivity
                activity.sendMultimedia(arg as Media2)
            }
            1 -> {
                val fragment = target as ChatMenuFragment
                val activity = arg as ChatActivity
                fragment.updateBlockButton(activity)
            }
            2 -> {
                // Hand the binding's parent view to the enclosing tabs fragment
                val fragment = target as ChatsTabFragment
                val binding = arg as ChatsTabBinding
                // Safe cast: if the parent fragment is missing or of another type, the ad
                // container is left untouched.
                val tabsFragment = fragment.parentFragment as? ConversationTabsFragment
                if (tabsFragment != null) {
                    tabsFragment.adContainer = binding.c.parent as ViewGroup
                    tabsFragment.updateAdVisibility()
                }
            }
            3 -> {
                // Update only if the holder is still bound to this message
                val holder = target as MessageViewHolder
                val msg = arg as Message2
                // A recycled holder carries another key; message 42 dated 1000 matches only
                // boundKey 42/1000, so a stale holder is skipped.
                if (holder.boundKey == "${msg.messageId}/${msg.date}") {
                    holder.updateCountdown(msg)
                }
            }
            4 -> {
                val activity = target as MmsDetailActivity
                activity.startCountdown(arg as Message2)
            }
            5 -> {
                // Center the filter list in the middle of its repeated items
                val fragment = target as VoiceRecordFragment
                val binding = arg as ProgressHolder
                // Fragment resources need an attached fragment, so a detached one is skipped
                // rather than throwing.
                if (fragment.isAdded) {
                    // The offset is half the width left after subtracting the dimension, so a 1080
                    // px screen and 120 px give 480; the target position FILTERS.size times 100
                    // starts far from either end.
                    val scrollOffset = fragment.screenWidth - fragment.resources.getDimension(R.dimen.keyboard_button_size)
                    val lm = (binding.filterList as RecyclerView).layoutManager
                    (lm as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        VoiceRecordFragment.FILTERS.size * 100, (scrollOffset / 2.0f).toInt()
                    )
                }
            }
            6 -> {
                val repo = target as GamesRepository
                GamesRepository.distributeGames(repo, arg as List<Games.Game>, false)
            }
            7 -> {
                val activity = target as MainActivity
                val intent = arg as Intent
                // The data URI must be present; its scheme-specific part, such as 555 for sms:555,
                // names the chat, and the extras pass through.
                activity.openChat(intent.data!!.schemeSpecificPart, intent.extras)
            }
            8 -> {
                // Focus the field and show the soft keyboard
                val binding = target as EditText
                val activity = arg as ProfileActivity
                // Focus comes first so the keyboard attaches to this field; flag 1 is
                // SHOW_IMPLICIT.
                binding.requestFocus()
                (activity.getSystemService("input_method") as InputMethodManager)
                    .showSoftInput(binding, 1)
            }
            else -> {
                // Post the task after a randomized delay of 5 to 6 seconds
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    // API 28 and above get the handler from AsyncHandlers, older builds a plain
                    // Handler; both use the main looper.
                    AsyncHandlers.create(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // nextInt(1000) yields 0 to 999, so the ContextTask runs 5000 to 5999 ms later.
                handler.postDelayed(ContextTask(arg as Context, 1), Random().nextInt(Math.max(1000, 1)) + 5000L)
            }
        }
    }
}
