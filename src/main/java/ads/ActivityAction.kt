/*
 * Runs a UI action on the app's current top activity: code 0 asks for an app rating, and any other
 * code starts an invite.
 */
package ads

import app.notify.BaseActivity
import com.soltetix.messenger.App
import com.soltetix.messenger.ChatHeadService
import com.soltetix.messenger.main.ProfileActivity

class ActivityAction(private val app: App, private val code: Int) : () -> Unit {
    override fun invoke() {
        when (code) {
            // The rating request runs only when the top activity is a BaseActivity; otherwise
            // nothing happens.
            0 -> (app.topActivity as? BaseActivity)?.let { ProfileActivity.requestAppRating(it) }
            else -> app.topActivity?.let { ChatHeadService.invite(it) }
        }
    }
}
