package app.chat.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent
import app.dialog.DraftMessage
import app.notify.KeyboardActivity
import com.soltetix.messenger.chat.ChatInputFragment

/**
 * Results for the chat input. Kind 1 takes a finished translation into the input; any other kind
 * takes the microphone's choice: 1 dictates (request 1), 2 opens the voice recorder.
 */
class ProfileCallback(private val fragment: ChatInputFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (kind == 1) {
            (result as DraftMessage).translatedText?.let { fragment.setInputText(it) }
            return
        }
        if (result == 1) {
            try {
                fragment.startActivityForResult(
                    Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM),
                    1
                )
            } catch (e: ActivityNotFoundException) {
                // No speech recognizer on the device: nothing to dictate with.
            }
        } else {
            (fragment.activity as? KeyboardActivity)?.setKeyboardState(5)
        }
    }
}
