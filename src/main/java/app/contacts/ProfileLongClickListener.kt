/*
 * Handles long presses for three hidden actions picked by the action number: a diagnostic dialog
 * of ad counters and logs, the ad inspector, and an "AC" key press on a calculator. The activity
 * is typed as BaseActivity, but each branch casts it. Actions 0 and 1 therefore need a
 * ProfileActivity and every other value needs a CalculatorActivity; otherwise the cast throws.
 */
package app.contacts

import android.view.View
import app.notify.BaseActivity
import alertdialog.DialogBuilderWrapper
import com.google.android.gms.ads.MobileAds
import com.soltetix.messenger.R
import com.soltetix.messenger.lock.CalculatorActivity
import com.soltetix.messenger.main.ProfileActivity

class ProfileLongClickListener(val activity: BaseActivity, val action: Int) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        when (action) {
            0 -> {
                // Shows ad counters, the ad error log and the app log
                activity as ProfileActivity
                val dialogBuilder = DialogBuilderWrapper(activity)
                val mAdManager = activity.app.adManager
                val sbStats = StringBuilder()
                // counters is read at indexes 0 through 4, so it must have at least five entries.
                val adCounters = mAdManager.counters
                sbStats
                    .append("Ban ").append(adCounters[0]).append("\n")
                    .append("Int ").append(adCounters[1]).append("\n")
                    .append("Rew ").append(adCounters[2]).append("\n")
                    .append("Nat ").append(adCounters[3]).append("\n")
                    .append("AOp ").append(adCounters[4]).append("\n")
                    .append(mAdManager.errorLog.joinToString("\n"))
                dialogBuilder.setMessage(sbStats.append("\n").append(activity.app.prefs.logs.joinToString("\n")))
                dialogBuilder.setPositiveButton(R.string.buttonOK, null).show()
            }
            1 -> {
                activity as ProfileActivity
                MobileAds.openAdInspector(activity) { }
            }
            else -> {
                (activity as CalculatorActivity).onKeyPressed("AC")
            }
        }
        // Returning true in every case marks the long press as consumed, so no ordinary click
        // follows it.
        return true
    }
}
