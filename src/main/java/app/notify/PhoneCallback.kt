package app.notify

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

/**
 * The input method's answer to a hide (kind 0) or show (kind 1) request: once the system keyboard
 * is hidden or shown, the activity applies the requested keyboard state.
 */
class PhoneCallback(
    val activity: KeyboardActivity,
    val state: Int,
    handler: Handler,
    val kind: Int,
) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (!activity.isFinishing) activity.applyKeyboardState(state)
    }
}
