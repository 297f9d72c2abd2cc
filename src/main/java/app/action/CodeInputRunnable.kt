package app.action

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import com.google.android.material.snackbar.Snackbar
import com.soltetix.messenger.telegram.CodeInputActivity

/**
 * Small UI steps on the code input screen, chosen by kind, meant to be posted to the UI thread.
 */
class CodeInputRunnable(val kind: Int, val activity: CodeInputActivity) : Runnable {
    /**
     * Runs the step selected by [kind] on the code input screen.
     */
    override fun run() {
        when (kind) {
            0 -> {
                (activity.binding.b as EditText).requestFocus()
            }
            1 -> {
                // Kind 1 updates the countdown timer.
                activity.updateTimer()
            }
            else -> {
                // resets the input after a rejected code
                (activity.binding.b as EditText).setText("")
                (activity.binding.b as EditText).isEnabled = true
                (activity.binding.c as ProgressBar).visibility = View.GONE
                (activity.binding.b as EditText).requestFocus()
                // The snackbar is anchored to the input field, which focus has just returned to.
                Snackbar.make(activity.binding.b as EditText, 2131952553, Snackbar.LENGTH_LONG).show()
            }
        }
    }
}
