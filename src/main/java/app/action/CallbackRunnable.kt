package app.action

import android.net.Uri

/** Reports a failed Telegram send (kind 1) to its callback on the main thread. */
class CallbackRunnable(val callback: (Boolean, Uri?) -> Unit, val kind: Int) : Runnable {
    override fun run() = callback(false, null)
}
