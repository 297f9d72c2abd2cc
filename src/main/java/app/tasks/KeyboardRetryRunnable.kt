package app.tasks

import app.notify.KeyboardActivity

/** Asks the activity again for a keyboard state that the input method refused a moment ago. */
class KeyboardRetryRunnable(private val state: Int, @JvmField val kind: Int, private val activity: KeyboardActivity) : Runnable {
    override fun run() = activity.setKeyboardState(state)
}
