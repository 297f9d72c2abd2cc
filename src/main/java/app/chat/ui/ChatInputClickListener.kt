/*
 * Routes clicks on the chat input's controls through one listener, with the constructor's action
 * number choosing the behaviour and the fragment supplying the state it reads and changes. Most
 * branches look up the fragment's activity at click time and act only when it has the needed type,
 * so a click in another host does nothing. The branches change the host's keyboard state, cycle
 * the selected SIM subscription, open a draft helper or a themed dialog with a ProfileCallback, or
 * start voice playback.
 */
package app.chat.ui

import android.view.View
import androidx.core.content.ContextCompat
import app.dialog.DraftMessage
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import app.notify.KeyboardActivity
import ads.ActionCallback
import com.bumptech.glide.c_2
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.ChatInputFragment

class ChatInputClickListener(
    private val fragment: ChatInputFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val f = fragment
        when (action) {
            0 -> {
                val host = f.activity as? KeyboardActivity
                if (host != null) {
                    // Toggles the sticker panel; only opening it is tracked.
                    var state = 1
                    // If the state is already 3, a press sets it to 1; any other state, such as 0
                    // or 1, moves to 3.
                    if (host.keyboardState != 3) {
                        c_2.q(host, AnalyticsEvent.ChatStickerOpen)
                        state = 3
                    }
                    host.setKeyboardState(state)
                }
            }
            1 -> {
                val host = f.activity as? KeyboardActivity
                host?.setKeyboardState(1)
            }
            2 -> {
                // Switches to the SIM that follows the selected one.
                val subscriptions = f.subscriptionInfos
                for (i in subscriptions.indices) {
                    val selectedId = f.subscriptionId
                    val sub = f.subscriptionInfos[i]
                    // A null entry matches only when no SIM is selected (id -1); a non-null entry
                    // matches when its id equals the selected one.
                    val isMatch = (sub != null || selectedId == -1) &&
                        (sub == null || sub.subscriptionId == selectedId)
                    if (!isMatch) continue

                    // Wraps to the start: with ids [1, 2] and 2 selected, i is 1 and (1 + 1) % 2
                    // gives index 0. An empty list skips the loop, so the modulo never sees zero,
                    // and with no match the selection stays unchanged.
                    val nextIndex = (i + 1) % f.subscriptionInfos.size
                    val nextSub = f.subscriptionInfos[nextIndex]
                    f.selectSubscription(nextSub, true)
                    return
                }
            }
            3 -> {
                // The helper is built once from the text present at that moment, and later clicks
                // reuse it.
                if (f.inputHelper == null) {
                    f.inputHelper = DraftMessage(f.inputText)
                }
                // The clicked view's context must be a BaseActivity, or this cast throws.
                f.inputHelper?.show(
                    v.context as BaseActivity,
                    ProfileCallback(f, 1)
                )
            }
            4 -> {
                val host = f.activity as? ChatBaseActivity
                host?.setKeyboardState(0)

                val ctx = v.context
                // The dialog's default colour is the chat activity's theme colour, with the
                // ag_black resource as the fallback in any other host.
                val defaultColor = if (f.activity is ChatActivity) {
                    (f.activity as ChatActivity).themeColor
                } else {
                    ContextCompat.getColor(v.context, R.color.ag_black)
                }
                val cb = ProfileCallback(f, 2)
                ThemedActionDialog(ctx, defaultColor, cb).show()
            }
            5 -> {
                val host = f.activity as? ChatBaseActivity
                host?.setKeyboardState(0)
            }
            else -> {
                // Every action outside 0 to 5 lands here.
                val host = f.activity as? ChatBaseActivity
                if (host != null) {
                    try {
                        val fragment = host.getFragment(5) as? VoiceRecordFragment
                        if (fragment != null) {
                            fragment.startPlayback(ActionCallback(host, 11))
                        }
                    } catch (e: Exception) {
                        // Exceptions from the fragment lookup or from playback stop here and are
                        // passed to c_2.o with a tag, so onClick does not throw them.
                        c_2.o("ChatInputFragment.onSendVoice", e)
                    }
                }
            }
        }
    }
}
