/*
 * Drives the backup and restore settings screen. onCreate builds the view binding by hand, wires
 * listeners for the switch, the frequency row and both buttons, creates the backup helper, and
 * then calls refreshBackupState. refreshBackupState shows account, frequency and progress views
 * when the helper has a drive and hides them otherwise; when a drive is present it passes a
 * BackupCallback to a LastBackupLookup. A sign-in result arrives in onActivityResult under request
 * code 1. Back navigation, including the toolbar up arrow, is ignored while the progress bar is
 * visible.
 */
package com.soltetix.messenger.backup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.backup.BackupCallback
import app.backup.BackupHelper
import app.backup.LastBackupLookup
import app.backup.SettingsBackupClickListener
import app.databinding.SettingsBackupBinding
import app.notify.BaseActivity
import ads.ActionCallback
import com.bumptech.glide.c_2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.inappmessaging.internal.p
import com.google.firebase.messaging.b_2
import com.soltetix.messenger.App
import app.util.IoUtils

/**
 * Backup & Restore settings screen
 */
class SettingsBackupActivity : BaseActivity() {
    /**
     * Assigned only in onCreate, after every required view has been found. Every other method here
     * reads it, so none of them may run before onCreate has completed.
     */
    lateinit var binding: SettingsBackupBinding
    /**
     * Created in onCreate only when not already initialized, so a helper assigned earlier is kept.
     * refreshBackupState reads drive, account and appContext from it.
     */
    lateinit var backup: BackupHelper
    /**
     * Labels for the backup frequency, indexed by the stored backupFrequency preference. The order
     * of the four strings must match the stored index values.
     */
    lateinit var frequencies: Array<String>

    /**
     * Only request code 1 is handled here; every other code goes to the base class unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, task: Intent?) {
        if (requestCode == 1) {
            //sign in attempt
            if (resultCode == Activity.RESULT_OK && task != null) {
                // An OK result with a non-null intent is passed to GoogleSignIn. Success and
                // failure listeners are attached to the returned task, and the switch is not
                // touched on this path.
                GoogleSignIn.getSignedInAccountFromIntent(task)
                        .addOnSuccessListener(p(ActionCallback(10, this), 7))
                        .addOnFailureListener(b_2(13))
            } else {
                // Builds a space-separated key=value list of the result extras for the log. For
                // example, a single extra code=12 gives "code=12 ", while a null intent or null
                // extras gives an empty string.
                val stringBuilder = StringBuilder()
                task?.extras?.keySet()?.forEach {
                    stringBuilder.append(it)
                    stringBuilder.append("=")
                    stringBuilder.append(task?.extras?.get(it))
                    stringBuilder.append(" ")
                }
                // After logging, the switch is unchecked so it does not show backup as on after a
                // failed or cancelled sign-in.
                c_2.n("SettingsBackupActivity.onActivityResult", "Sign in failed: $stringBuilder")
                (binding.backupSwitch as SwitchCompat).isChecked = false
            }
        } else {
            super.onActivityResult(requestCode, resultCode, task)
        }
    }

    /**
     * Also reached from the toolbar up arrow through onOptionsItemSelected, so that press is
     * ignored too while progress is shown.
     */
    override fun onBackPressed() {
        //ignore back while the progress bar is shown
        if ((binding.progressBar as ProgressBar).visibility != View.VISIBLE) {
            super.onBackPressed()
        }
    }

    /**
     * Inflates the layout and resolves each required child view in a fixed order, throwing if any
     * is absent. When all are present it builds the binding, sets up the toolbar and listeners,
     * and shows the current backup state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558456, null, false)
        //look up each child view; on failure report the id of the first missing one
        var missingId = 2131361879
        val adFrame = IoUtils.findChildViewById(2131361879, view) as FrameLayout?
        if (adFrame != null) {
            missingId = 2131361949
            val restoreButton = IoUtils.findChildViewById(2131361949, view) as Button?
            if (restoreButton != null) {
                missingId = 2131362013
                val backupButton = IoUtils.findChildViewById(2131362013, view) as Button?
                if (backupButton != null) {
                    missingId = 2131362321
                    // This view is only checked for presence; it is not passed to the binding.
                    if ((IoUtils.findChildViewById(2131362321, view) as ImageView?) != null) {
                        missingId = 2131362381
                        val accountRow = IoUtils.findChildViewById(2131362381, view) as LinearLayoutCompat?
                        if (accountRow != null) {
                            missingId = 2131362401
                            val frequencyRow = IoUtils.findChildViewById(2131362401, view) as LinearLayoutCompat?
                            if (frequencyRow != null) {
                                missingId = 2131362586
                                val progressBar = IoUtils.findChildViewById(2131362586, view) as ProgressBar?
                                if (progressBar != null) {
                                    missingId = 2131362709
                                    val backupSwitch = IoUtils.findChildViewById(2131362709, view) as SwitchCompat?
                                    if (backupSwitch != null) {
                                        missingId = 2131362754
                                        val emailText = IoUtils.findChildViewById(2131362754, view) as TextView?
                                        if (emailText != null) {
                                            missingId = 2131362778
                                            val frequencyText = IoUtils.findChildViewById(2131362778, view) as TextView?
                                            if (frequencyText != null) {
                                                missingId = 2131362819
                                                val progressText = IoUtils.findChildViewById(2131362819, view) as TextView?
                                                if (progressText != null) {
                                                    missingId = 2131362823
                                                    val signInText = IoUtils.findChildViewById(2131362823, view) as TextView?
                                                    if (signInText != null) {
                                                        missingId = 2131362832
                                                        val statusText = IoUtils.findChildViewById(2131362832, view) as TextView?
                                                        if (statusText != null) {
                                                            missingId = 2131362857
                                                            val toolbar = IoUtils.findChildViewById(2131362857, view) as Toolbar?
                                                            if (toolbar != null) {
                                                                // Reached only when all fourteen lookups succeeded;
                                                                // thirteen of the found views go into the binding
                                                                // along with the root.
                                                                val root = view as ConstraintLayout
                                                                binding = SettingsBackupBinding(root, adFrame, restoreButton,
                                                                        backupButton, accountRow, frequencyRow, progressBar,
                                                                        backupSwitch, emailText, frequencyText, progressText,
                                                                        signInText, statusText, toolbar)
                                                                setContentView(root)

                                                                // The toolbar becomes the action bar with an up
                                                                // arrow whose press is handled in
                                                                // onOptionsItemSelected. The switch below starts
                                                                // disabled, and in this class only
                                                                // refreshBackupState enables it.
                                                                setSupportActionBar(binding.toolbar as Toolbar)
                                                                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                                                (binding.backupSwitch as SwitchCompat).isEnabled = false
                                                                (binding.backupSwitch as SwitchCompat).setOnClickListener(SettingsBackupClickListener(this, 0))

                                                                // The stored backupFrequency picks one of these four
                                                                // labels and defaults to 2, the third label. The
                                                                // stored value must lie in 0..3, or indexing the
                                                                // array throws when the text is set.
                                                                frequencies = arrayOf(getString(2131952416),
                                                                        getString(2131952414),
                                                                        getString(2131952417),
                                                                        getString(2131952415))
                                                                (binding.frequencyRow as LinearLayoutCompat).setOnClickListener(SettingsBackupClickListener(this, 1))
                                                                (binding.frequencyText as TextView).text =
                                                                        frequencies[app.prefs.prefs.getInt("backupFrequency", 2)]

                                                                (binding.backupButton as Button).setOnClickListener(SettingsBackupClickListener(this, 2))
                                                                (binding.restoreButton as Button).setOnClickListener(SettingsBackupClickListener(this, 3))

                                                                if (!::backup.isInitialized) {
                                                                    backup = BackupHelper(this)
                                                                }
                                                                // Called only once backup is initialized, since
                                                                // refreshBackupState reads its drive at once.
                                                                refreshBackupState()

                                                                // Hands the ad frame to adContainer, which is not
                                                                // declared in this class, as the last step once the
                                                                // views and state are set up.
                                                                adContainer = binding.adContainer as FrameLayout
                                                                return
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null. missingId then holds the id set just before that
        // lookup, and its resource name goes into the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The home item reuses onBackPressed so that the progress-bar check applies to it; all other
     * items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Resets the screen to a common baseline first: status text, switch enabled and checked only
     * when a drive is present, progress bar hidden, backup button disabled. The branch below then
     * adjusts the signed-in or signed-out views.
     */
    fun refreshBackupState() {
        (binding.statusText as TextView).setText(2131952424)
        (binding.backupSwitch as SwitchCompat).isEnabled = true
        (binding.backupSwitch as SwitchCompat).isChecked = backup.drive != null
        (binding.progressBar as ProgressBar).visibility = View.GONE
        (binding.backupButton as Button).isEnabled = false

        // Signed-in here means backup.drive is non-null. The progress text is formatted with "..."
        // as its argument, and the account email comes from backup.account, null when there is no
        // account.
        if (backup.drive != null) {
            //signed in
            (binding.signInText as TextView).visibility = View.GONE
            (binding.progressText as TextView).visibility = View.VISIBLE
            (binding.progressText as TextView).text = getString(2131952418, "...")
            (binding.frequencyRow as LinearLayoutCompat).visibility = View.VISIBLE
            (binding.accountRow as LinearLayoutCompat).visibility = View.VISIBLE
            (binding.emailText as TextView).text = backup.account?.email
            val dateLoaded = BackupCallback(this, 2)
            // The drive is read again into a local so that the null check and the lookup use the
            // same value. If it is null, the callback is invoked directly with two nulls.
            val drive = backup.drive
            if (drive == null) {
                dateLoaded.invoke(null, null)
            } else {
                val applicationContext = backup.appContext
                c_2.e(applicationContext)
                // Both the drive and the callback are handed to the lookup, so any result reaches
                // the callback through the lookup and not from this method.
                App.runInBackground(LastBackupLookup(drive, dateLoaded), null)
            }
        } else {
            (binding.signInText as TextView).visibility = View.VISIBLE
            (binding.progressText as TextView).visibility = View.GONE
            (binding.frequencyRow as LinearLayoutCompat).visibility = View.GONE
            (binding.accountRow as LinearLayoutCompat).visibility = View.GONE
        }
    }

    companion object {
        const val defaultValue = 0
    }
}
