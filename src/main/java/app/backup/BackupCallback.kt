/*
 * Routes two-argument callbacks from backup and restore work onto the settings backup screen,
 * choosing behaviour by the integer kind fixed at construction. Kinds 0 and 1 read a progress
 * percentage and an optional exception. Intermediate values only move the progress bar. A value of
 * 100 or an error hides the bar, re-enables buttons and either shows the error message or asks the
 * activity to refresh its backup state. Any other kind receives a Drive file with its modification
 * date and updates the status text and restore button.
 */
package app.backup

import android.view.View
import com.soltetix.messenger.R
import com.soltetix.messenger.backup.SettingsBackupActivity

/** Unified callback for backup/restore operations using invoke operator. */
class BackupCallback(
    private val activity: SettingsBackupActivity,
    private val kind: Int,
) : kotlin.jvm.functions.Function2<Any?, Any?, Unit> {

    /**
     * The arguments arrive untyped and each branch casts them, so a kind paired with the wrong
     * argument types throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val progress = p1 as Int
                val error = p2 as Exception?
                if (progress != 100 && error == null) {
                    activity.binding.progressBar.progress = progress
                    return
                }
                activity.binding.statusText.visibility = View.VISIBLE
                activity.binding.progressBar.visibility = View.GONE
                activity.binding.restoreButton.isEnabled = true
                activity.binding.backupButton.isEnabled = true
                if (error != null) {
                    activity.binding.statusText.text = error.message
                } else {
                    activity.refreshBackupState()
                }
            }
            // Unlike kind 0, this branch leaves the restore button's enabled state as it was.
            1 -> {
                val progress = p1 as Int
                val error = p2 as Exception?
                if (progress != 100 && error == null) {
                    activity.binding.progressBar.progress = progress
                    return
                }
                activity.binding.statusText.visibility = View.VISIBLE
                activity.binding.progressBar.visibility = View.GONE
                activity.binding.backupButton.isEnabled = true
                if (error != null) {
                    activity.binding.statusText.text = error.message
                } else {
                    activity.refreshBackupState()
                }
            }
            else -> {
                val file = p1 as com.google.api.services.drive.model.File
                val lastModified = p2 as java.util.Date?
                val lastDate =
                    if (lastModified == null) {
                        activity.getString(R.string.drive_latest_backup, activity.getString(R.string.drive_no_backups))
                    } else {
                        // Short date and time styles follow the default locale.
                        val format = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT)
                        val dateStr = format.format(lastModified)
                        activity.getString(R.string.drive_latest_backup, dateStr)
                    }
                activity.binding.statusText.text = lastDate
                // Restore is enabled only when a backup date is known, and the file is kept in the
                // button tag so a later click can read it.
                activity.binding.restoreButton.isEnabled = lastModified != null
                activity.binding.restoreButton.tag = file
            }
        }
    }

}
