package app.contacts

import com.soltetix.messenger.main.ProfileActivity
import kotlin.jvm.internal.Lambda

/** A result for the profile screen (e.g. the Telegram confirmation, mode 2): its views are redrawn from the settings. */
class ProfileResultFunction(val activity: ProfileActivity, val mode: Int) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        if (!activity.isFinishing) activity.refreshViews()
    }
}
