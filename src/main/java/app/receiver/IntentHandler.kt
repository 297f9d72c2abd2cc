package app.receiver

import android.content.Intent

/** A receiver's target that handles the broadcast intent itself. */
interface IntentHandler {
    fun handleIntent(intent: Intent)
}
