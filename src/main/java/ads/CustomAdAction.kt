package ads

import app.notify.BaseActivity
import app.utils.DialogHelper
import com.soltetix.messenger.App

/** The house ads' own actions: kind 0 asks for a rating, kind 1 turns the advertised feature on. */
class CustomAdAction(val app: App, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> (app.topActivity as? BaseActivity)?.let { DialogHelper.rateApp(it) }
            else -> app.prefs.isFeatureEnabled = true
        }
    }
}
