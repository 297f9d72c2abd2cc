/*
 * Handles the TdApi reply to a code check: a TdApi.Error posts CodeInputRunnable(2) on the UI
 * thread, and any other result finishes the activity.
 */
package app.action

import com.soltetix.messenger.telegram.CodeInputActivity
import org.drinkless.td.libcore.telegram.TdApi

class AuthResultHandler(val activity: CodeInputActivity) : (TdApi.Object) -> Unit {
    override fun invoke(result: TdApi.Object) {
        if (result is TdApi.Error) {
            activity.runOnUiThread(CodeInputRunnable(2, activity))
        } else {
            activity.finish()
        }
    }
}
