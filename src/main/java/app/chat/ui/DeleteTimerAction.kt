/*
 * Saves the chosen auto-delete time in seconds to the secret-chat preferences, then dismisses the
 * dialog held in the ref.
 */
package app.chat.ui

import ads.DeleteTimerDialog
import com.soltetix.messenger.chat.ChatActivity
import kotlin.jvm.internal.Ref

class DeleteTimerAction(
    val activity: ChatActivity,
    val seconds: Int,
    val dialogRef: Ref.ObjectRef<DeleteTimerDialog?>
) : () -> Unit {
    override fun invoke() {
        // If preferences are null nothing is saved, but the dialog is still dismissed.
        activity.app.secretChat.preferences?.edit()?.putInt("secretChat_deleteInSeconds", seconds)?.apply()
        dialogRef.element?.dismiss()
    }
}
