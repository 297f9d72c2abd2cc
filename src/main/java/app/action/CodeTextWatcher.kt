/*
 * Watches the code field, and once its text is exactly expectedLength characters it locks the
 * field, shows the progress bar, sends TdApi.CheckAuthenticationCode with AuthResultHandler as the
 * callback, and logs TelegramEnteredCode. Only onTextChanged acts; the other two callbacks are
 * empty.
 */
package app.action

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import com.bumptech.glide.c_2
import com.soltetix.messenger.telegram.CodeInputActivity
import org.drinkless.td.libcore.telegram.TdApi
import app.notify.AnalyticsEvent

class CodeTextWatcher(
    val expectedLength: Int,
    val activity: CodeInputActivity,
) : TextWatcher {
    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int,
    ) {}

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int,
    ) {
        // Shorter or longer text sends nothing, and disabling the field prevents further typing
        // from sending a second request.
        if (s.length == expectedLength) {
            (activity.binding.b as EditText).isEnabled = false
            (activity.binding.c as ProgressBar).visibility = View.VISIBLE
            activity.app.telegram.sendRequest(
                TdApi.CheckAuthenticationCode(s.toString()),
                AuthResultHandler(activity),
            )
            c_2.q(activity, AnalyticsEvent.TelegramEnteredCode)
        }
    }
}
