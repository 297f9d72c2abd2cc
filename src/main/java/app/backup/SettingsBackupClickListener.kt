package app.backup

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.A_2
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import ads.BackgroundActionTask
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.services.drive.DriveScopes
import com.soltetix.messenger.App
import com.soltetix.messenger.backup.BackupWorker
import com.soltetix.messenger.backup.SettingsBackupActivity
import java.util.concurrent.TimeUnit

/** Reschedules the periodic backup for a frequency index: 0 off, 1 daily, 2 weekly, 3 monthly. */
fun A_2.Companion.f(context: Context, frequency: Int) {
    val days = when (frequency) { 1 -> 1L; 2 -> 7L; 3 -> 30L; else -> 0L }
    val work = WorkManager.getInstance(context)
    if (days == 0L) {
        work.cancelUniqueWork(SettingsBackupClickListener.WORK_NAME)
    } else {
        work.enqueueUniquePeriodicWork(
            SettingsBackupClickListener.WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE,
            PeriodicWorkRequest.Builder(BackupWorker::class.java, days, TimeUnit.DAYS).build()
        )
    }
}

/** Clicks of the backup screen: 0 the backup switch, 1 the frequency row, 2 back up now, 3 restore. */
class SettingsBackupClickListener(private val activity: SettingsBackupActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val binding = activity.binding
        val app = activity.application as App
        when (kind) {
            0 -> if (activity.backup.drive == null) {
                // Without a silent sign-in the user signs in; the answer comes back as request 1.
                val client = GoogleSignIn.getClient(activity, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Scope(DriveScopes.DRIVE_APPDATA)).build())
                client.silentSignIn()
                    .addOnSuccessListener { activity.backup = BackupHelper(activity); activity.refreshBackupState() }
                    .addOnFailureListener { activity.startActivityForResult(client.signInIntent, 1) }
            } else {
                WorkManager.getInstance(activity).cancelUniqueWork(WORK_NAME)
                activity.refreshBackupState()
            }
            1 -> AlertDialog.Builder(activity).setItems(activity.frequencies) { _, which ->
                app.prefs.prefs.edit().putInt("backupFrequency", which).apply()
                (binding.frequencyText as TextView).text = activity.frequencies[which]
                A_2.f(activity, which)
            }.show()
            2 -> {
                showProgress()
                App.runInBackground(BackgroundActionTask(activity.backup, 4, Handler(Looper.getMainLooper()), BackupCallback(activity, 1)), null)
            }
            else -> {
                val file = (binding.restoreButton as Button).tag as? com.google.api.services.drive.model.File ?: return
                val drive = activity.backup.drive ?: return
                showProgress()
                (binding.restoreButton as Button).isEnabled = false
                App.runInBackground(RestoreTask(activity.backup, file, BackupCallback(activity, 0), Handler(Looper.getMainLooper()), drive), null)
            }
        }
    }

    private fun showProgress() {
        val binding = activity.binding
        (binding.progressBar as ProgressBar).progress = 0
        (binding.progressBar as ProgressBar).visibility = View.VISIBLE
        (binding.statusText as TextView).visibility = View.GONE
        (binding.backupButton as Button).isEnabled = false
    }

    companion object {
        const val WORK_NAME = "backup"
    }
}
