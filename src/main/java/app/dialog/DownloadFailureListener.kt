/*
 * Handles a failed model task on the translation settings screen. It closes the progress dialog it
 * was given and opens an alert that shows the exception's message. ModelActionClickListener passes
 * kind 0 for downloads and kind 1 for deletes.
 */
package app.dialog

import alertdialog.ContactDialog
import alertdialog.DialogBuilderWrapper
import com.google.android.gms.tasks.OnFailureListener
import com.soltetix.messenger.translate.SettingsTranslationActivity
import app.action.CancelClickListener

class DownloadFailureListener(
    val dialog: ContactDialog,
    val activity: SettingsTranslationActivity,
    val kind: Int,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // Both kinds run the same steps. The progress dialog is dismissed before the alert opens,
        // so the non-cancelable dialog does not stay on screen under the alert.
        when (kind) {
            0 -> {
                dialog.dismiss()
                DialogBuilderWrapper(activity)
                    .setTitle(2131952517)
                    .setMessage(e.message)
                    .setPositiveButton(
                        2131951681,
                        CancelClickListener(3),
                    ).show()
            }
            else -> {
                dialog.dismiss()
                DialogBuilderWrapper(activity)
                    .setTitle(2131952517)
                    .setMessage(e.message)
                    .setPositiveButton(
                        2131951681,
                        CancelClickListener(3),
                    ).show()
            }
        }
    }
}
