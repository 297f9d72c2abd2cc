/*
 * A broadcast receiver whose action code picks the one intent action it reacts to. A matching
 * broadcast makes MainActivity refresh the related banner views. Any other intent action falls
 * through both inner when blocks and does nothing.
 */
package app.contacts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.soltetix.messenger.main.MainActivity

class MainActivityReceiver(val activity: MainActivity, val action: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (action) {
            // Code 0 follows ZalviNia status changes, and every other code follows premium changes.
            0 -> {
                when (intent.action) {
                    "com.soltetix.messenger.zalvinia.ACTION_STATUS_CHANGED" -> activity.updateZalviNiaBanner()
                }
            }
            else -> {
                when (intent.action) {
                    "com.soltetix.messenger.ACTION_PREMIUM_CHANGED" -> activity.refreshBannerViews()
                }
            }
        }
    }
}
