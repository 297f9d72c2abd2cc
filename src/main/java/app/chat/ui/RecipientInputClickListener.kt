/*
 * Clears or retypes the activity's recipient field by mode: 0 empties it, 1 sets phone input, any
 * other mode sets plain text.
 */
package app.chat.ui

import android.text.InputType
import android.view.View
import android.widget.EditText
import com.soltetix.messenger.chat.RecipientInputActivity

// Recipient input: clear the input, switch to phone-number input, or switch to text input.

class RecipientInputClickListener(
    val activity: RecipientInputActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> (activity.binding.g as EditText).setText("")
            1 -> {
                (activity.binding.g as EditText).inputType = InputType.TYPE_CLASS_PHONE
                // Both type switches then call updateButtonVisibility; clearing the text does not.
                activity.updateButtonVisibility()
            }
            else -> {
                (activity.binding.g as EditText).inputType = InputType.TYPE_CLASS_TEXT
                activity.updateButtonVisibility()
            }
        }
    }
}
