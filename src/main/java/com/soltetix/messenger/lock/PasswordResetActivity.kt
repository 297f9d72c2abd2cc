/*
 * Shows a countdown screen that runs until a stored password-reset deadline passes, then clears
 * the password and the deadline and closes. updateCountdown redraws the remaining time and posts a
 * callback one second later. verifyAccount offers an earlier exit by confirming the device's
 * screen lock, and it routes the confirmation result back through a one-shot callback that
 * onActivityResult runs. Back closes the whole task instead of returning into the app.
 */
package com.soltetix.messenger.lock

import app.action.ClickDispatcher
import android.app.KeyguardManager
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.messaging.ConfirmDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.actions.MessageCallback
import app.notify.BaseActivity
import app.util.IoUtils

class PasswordResetActivity : BaseActivity() {

    private lateinit var binding: ConfirmDialog

    companion object {
        const val defaultValue = 0
    }

    /**
     * Same exit as PasswordActivity's unlocking back press: the whole task finishes, retryCount
     * resets and the background broadcast is sent.
     */
    override fun onBackPressed() {
        val app = this.app
        finishAffinity()
        app.retryCount = 0
        LocalBroadcast.getInstance(app).sendBroadcast(Intent("com.soltetix.messenger.ACTION_APP_BACKGROUNDED"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131558448, null, false)
        // Id of the view that is checked next; reported if it is missing
        var missingId = 2131361957
        // Each lookup moves missingId to the next id, so the exception names the first view that
        // is absent.
        val button = IoUtils.findChildViewById(2131361957, view) as Button?
        if (button != null) {
            missingId = 2131362321
            if ((IoUtils.findChildViewById(2131362321, view) as ImageView?) != null) {
                missingId = 2131362766
                val countdownView = IoUtils.findChildViewById(2131362766, view) as TextView?
                if (countdownView != null) {
                    missingId = 2131362823
                    if ((IoUtils.findChildViewById(2131362823, view) as TextView?) != null) {
                        missingId = 2131362832
                        if ((IoUtils.findChildViewById(2131362832, view) as TextView?) != null) {
                            val layout = view as ConstraintLayout
                            // The binding keeps the button in first and the countdown text view in
                            // second. The other views are only checked for presence.
                            binding = ConfirmDialog(layout, button, countdownView)

                            setContentView(layout)

                            val btnMakeNew = binding.first as Button
                            val listener = ClickDispatcher(this, 18)
                            btnMakeNew.setOnClickListener(listener)

                            // Draws the first value at once; later redraws come from the delayed
                            // callback posted inside.
                            updateCountdown()
                            return
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * A one-shot handler set by verifyAccount, then run and cleared by onActivityResult for
     * request code 1.
     */
    private var onConfirmed: ((Boolean) -> Unit)? = null

    /**
     * Confirms the device owner with the device's screen lock. Once confirmed, [resetNow] ends the
     * reset wait at once (password and deadline cleared) and the screen closes; a device without a
     * screen lock or a cancelled confirmation runs [onNotVerified].
     */
    fun verifyAccount(resetNow: Boolean, onNotVerified: () -> Any?) {
        val intent = (getSystemService(KEYGUARD_SERVICE) as KeyguardManager).createConfirmDeviceCredentialIntent(null, null)
        if (intent == null) {
            onNotVerified()
            return
        }
        onConfirmed = { confirmed ->
            if (!confirmed) {
                onNotVerified()
            } else {
                if (resetNow) {
                    app.prefs.password = null
                    app.prefs.setPasswordReset(0L)
                }
                finish()
            }
        }
        // Request code 1 is the code onActivityResult matches before running onConfirmed.
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            onConfirmed?.invoke(resultCode == RESULT_OK)
            // Clearing the handler after one use keeps a later result from running it again.
            onConfirmed = null
        }
    }

    fun updateCountdown() {
        if (isFinishing) return
        // The deadline defaults to 0, so with no stored deadline the remaining time is negative
        // and the reset completes at once.
        val remaining = app.prefs.prefs.getLong("passwordReset", 0L) - System.currentTimeMillis()
        // Integer division drops partial seconds, so 999 ms left gives 0 and completes the reset.
        // For example, 125,500 ms left gives 125 s, shown as "2:05".
        val secondsRemaining = remaining / 1000
        if (secondsRemaining > 0L) {
            val timeStr = String.format("%d:%02d", secondsRemaining / 60, secondsRemaining % 60)
            (binding.second as TextView).setText(timeStr)
            (binding.second as TextView).postDelayed(MessageCallback(this, 9), 1000L)
        } else {
            // When the deadline has passed, the password and deadline are both cleared before the
            // screen closes.
            app.prefs.password = null
            app.prefs.setPasswordReset(0L)
            finish()
        }
    }
}
