/*
 * Reacts to edits once they are applied. For type 0 it re-lays out the chat input bar, showing or
 * hiding buttons depending on whether there is text, updating the SMS length counter and sending
 * throttled Telegram typing actions. For any other type it reruns the recipient contact search
 * with the field's current text. The callbacks that run before and during a change do nothing.
 */
package app.chat.ui

import android.os.Build
import android.telephony.SmsMessage
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.notify.BaseActivity
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.ChatInputFragment
import com.soltetix.messenger.chat.RecipientInputActivity
import org.drinkless.td.libcore.telegram.TdApi

/**
 * Text watcher for the chat input (type 0) and for the recipient search field (any other type).
 */
internal class InputTextWatcher(
    val activity: Any,
    val type: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // Type 0 expects the activity argument to be a ChatInputFragment and any other type a
        // RecipientInputActivity; a mismatch throws ClassCastException. Nothing happens if the
        // binding is null or the host activity is not a BaseActivity.
        if (type == 0) {
            val activity = activity as ChatInputFragment
            val binding = activity.binding

            if (binding != null) {
                val parent = activity.activity
                val baseActivity = parent as? BaseActivity
                if (baseActivity != null) {
                    val app = baseActivity.app
                    val parentActivity = activity.activity
                    val chatActivity = parentActivity as? ChatActivity
                    // This is true only when Telegram is configured and the chat activity has a
                    // pending thread ID, which backs the non-null assertions used later when the
                    // typing action is sent.
                    val hideInput = app.telegram.isConfigured &&
                            chatActivity?.pendingThreadId != null

                    binding.cameraButton.visibility = if (s.isEmpty()) View.VISIBLE else View.GONE

                    // Show or hide the translate button
                    val enableTranslation = s.isNotEmpty() && app.prefs.prefs.getBoolean("translate", true)
                    binding.translateButton.visibility = if (enableTranslation) View.VISIBLE else View.GONE

                    // SIM choice only with text, several subscriptions and no default subscription
                    val showSimChoice = s.isNotEmpty() && Build.VERSION.SDK_INT >= 22 &&
                            activity.subscriptionInfos.size > 1 &&
                            app.prefs.subscriptionId == -1
                    binding.simButton.visibility = if (showSimChoice) View.VISIBLE else View.GONE

                    binding.sendButton.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE

                    // Show or hide the character count
                    var charCounter = ""
                    // calculateLength returns the message count, code units used, code units
                    // remaining and code unit size. On failure it yields an empty array, which
                    // fails the size check and leaves the counter blank.
                    val counts = try {
                        SmsMessage.calculateLength(s, false)
                    } catch (exception: Exception) {
                        IntArray(0)
                    }
                    if (!hideInput && counts.size >= 4) {
                        // The counter shows remaining/messages once the text spans several
                        // messages or nears the limit. For example, 150 GSM characters make one
                        // message with 10 left, giving "10/1"; 100 characters leave 60 and show
                        // nothing.
                        if (counts[0] > 1 || counts[2] <= 20) {
                            charCounter = "${counts[2]}/${counts[0]}"
                        }
                    }
                    binding.counterText.text = charCounter

                    binding.micButton.visibility = if (s.isEmpty() && app.voiceRecorder.isAvailable()) View.VISIBLE else View.GONE

                    binding.mediaButtons.visibility = if (s.isEmpty()) View.VISIBLE else View.GONE

                    app.emojiHelper.replaceEmojis(s)

                    // Empty input is a single ellipsized line; typed text can grow to four lines.
                    binding.inputText.maxLines = if (s.isEmpty()) 1 else 4
                    binding.inputText.ellipsize = if (s.isEmpty()) TextUtils.TruncateAt.END else null

                    activity.updateIconTints()

                    // The input helper is dropped once the text matches neither its original text
                    // nor its translated text.
                    if (s.toString() != activity.inputHelper?.text &&
                        s.toString() != activity.inputHelper?.translatedText) {
                        activity.inputHelper = null
                    }

                    if (hideInput) {
                        val handler = binding.root
                        val runnable = activity.hideKeyboardAction
                        // Each keystroke cancels the pending hide action. Empty text runs it at
                        // once; otherwise it is rescheduled 2500 ms out, so it fires only after
                        // typing pauses.
                        handler.removeCallbacks(runnable)
                        if (s.isEmpty()) {
                            runnable.run()
                        } else {
                            // Typing actions are limited to one per 2000 ms. Keystrokes at 0, 1000
                            // and 2500 ms send at 0 and 2500 only, and the hide action then runs
                            // at 5000.
                            if (System.currentTimeMillis() - activity.lastTypingTime > 2000) {
                                app.telegram
                                    .sendRequest(TdApi.SendChatAction(chatActivity!!.pendingThreadId!!, 0, TdApi.ChatActionTyping()), NoOpResultHandler)
                                activity.lastTypingTime = System.currentTimeMillis()
                            }
                            handler.postDelayed(runnable, 2500)
                        }
                    }
                }
            }
        } else {
            val activity = activity as RecipientInputActivity
            // The search uses the field's whole current text, not just the changed range, and then
            // button visibility is refreshed.
            activity.contactListFragment.search((activity.binding.g as EditText).text.toString())
            activity.updateButtonVisibility()
        }
    }
}
