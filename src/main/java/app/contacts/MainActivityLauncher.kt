/*
 * Starts one of four screens from a MainActivity, chosen by the mode given at construction. Modes
 * 1 and 2 and every other value use startActivityForResult with request codes 5, 6 and 3, so
 * MainActivity's result handling must match those codes. Mode 0 starts the profile screen without
 * waiting for a result.
 */
package app.contacts

import android.content.Intent
import com.soltetix.messenger.DefaultSmsAppActivity
import com.soltetix.messenger.lock.CalculatorActivity
import com.soltetix.messenger.main.MainActivity
import com.soltetix.messenger.main.ProfileActivity
import com.soltetix.messenger.premium.PremiumActivity

class MainActivityLauncher(val activity: MainActivity, private val mode: Int) : Runnable {

    public override fun run() {
        val mainActivity: MainActivity = activity

        when (mode) {
            0 -> {
                mainActivity.startActivity(
                    Intent(mainActivity, ProfileActivity::class.java)
                        .putExtra("com.soltetix.messenger.EXTRA_OPEN", "freeMessages")
                )
            }

            1 -> {
                // The calculator screen is opened with mode extra 0.
                mainActivity.startActivityForResult(
                    Intent(mainActivity, CalculatorActivity::class.java)
                        .putExtra("com.soltetix.messenger.EXTRA_MODE", 0),
                    5
                )
            }

            2 -> {
                mainActivity.startActivityForResult(
                    Intent(mainActivity, DefaultSmsAppActivity::class.java),
                    6
                )
            }

            else -> {
                // Any mode outside 0 to 2 falls through to this screen.
                mainActivity.startActivityForResult(
                    Intent(mainActivity, PremiumActivity::class.java),
                    3
                )
            }
        }
    }
}
