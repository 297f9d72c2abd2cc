package app.click

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.soltetix.messenger.R
import com.soltetix.messenger.lock.PasswordActivity
import com.soltetix.messenger.lock.PasswordResetActivity

/**
 * Kind 23, the forgot-PIN dialog's OK button: starts the reset wait (unless one is running),
 * closes the dialog and shows the reset countdown.
 */
class ActionClickListener(@Suppress("UNUSED_PARAMETER") kind: Int, private val activity: PasswordActivity, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val prefs = activity.app.prefs
        if (prefs.prefs.getLong("passwordReset", 0L) <= System.currentTimeMillis()) {
            val waitMs = activity.resources.getInteger(R.integer.password_reset_wait_hours) * 3_600_000L
            prefs.setPasswordReset(System.currentTimeMillis() + waitMs)
        }
        dialog.dismiss()
        activity.startActivity(Intent(activity, PasswordResetActivity::class.java))
    }
}
