/*
 * Holds a deferred settings action that can be invoked as a no-argument function. Mode 0 simulates
 * a click on the numeric lock switch, and any other mode opens IntruderActivity.
 */
package app.intruder.ui

import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.SwitchCompat
import com.soltetix.messenger.lock.IntruderActivity
import com.soltetix.messenger.lock.SettingsLockActivity
import kotlin.jvm.internal.Lambda

final class LockSettingsAction(
    val activity: SettingsLockActivity,
    val mode: Int) : Lambda<Unit>(0), () -> Unit {
    public override operator fun invoke() {
        if (this.mode != 0) {
            val context: Context = this.activity
            // The activity is used as the Context that starts the screen.
            context.startActivity(Intent(context, IntruderActivity::class.java))
        } else {
            (this.activity.binding.numericSwitch as SwitchCompat).performClick()
        }
    }
}
