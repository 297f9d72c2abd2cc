/*
 * Runs one of three callbacks, chosen by the action code fixed at construction, each working
 * through the fragment or its host activity. Action 0 sends pasted keyboard content as multimedia.
 * Action 1 restores a draft into the input field. Any other action reads a numeric choice that
 * either changes keyboard state or opens speech recognition.
 */
package app.chat.ui

import android.content.ActivityNotFoundException
import android.content.Intent

import androidx.core.view.inputmethod.InputContentInfoCompat

import app.notify.KeyboardActivity
import app.dialog.DraftMessage

import com.soltetix.messenger.chat.ChatInputFragment

internal class ChatInputCallbacks(
    private val fragment: ChatInputFragment,
    private val action: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> {
                p1 as InputContentInfoCompat
                val chatActivity = fragment.getActivity()
                if (chatActivity is ChatBaseActivity) {
                    chatActivity.sendMultimedia(p1.contentUri)
                }
            }
            1 -> {
                p1 as DraftMessage
                val translation = p1.translation
                // Uses the draft's translation when it is non-null, otherwise the plain text.
                fragment.setInputText(translation ?: p1.text)
            }
            else -> {
                val intValue = (p1 as Number).toInt()
                // Choice 1 starts voice input, 2 sets keyboard state 5 on a ChatBaseActivity, and
                // any other number does nothing.
                if (intValue != 1) {
                    if (intValue == 2) {
                        val expressionBar = fragment.getActivity()
                        if (expressionBar is ChatBaseActivity) {
                            expressionBar.setKeyboardState(5)
                        }
                    }
                    return
                }

                try {
                    val keyboardActivity = fragment.getActivity()
                    if (keyboardActivity is KeyboardActivity) {
                        keyboardActivity.setKeyboardState(0)
                    }
                    // Request code 1 lets the fragment match the recognizer's result. When no app
                    // handles the intent, the ActivityNotFoundException is swallowed and nothing
                    // happens.
                    fragment.startActivityForResult(
                        Intent("android.speech.action.RECOGNIZE_SPEECH")
                            .putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form"),
                        1
                    )
                } catch (ignored: ActivityNotFoundException) {
                }
            }
        }
    }
}
