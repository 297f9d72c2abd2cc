package app.contacts

import android.net.Uri
import app.action.ActionTask
import com.soltetix.messenger.App
import com.soltetix.messenger.main.ProfileActivity
import java.io.File

/**
 * Profile picture actions: mode 1 removes the saved picture, mode 2 saves a picked image (a Uri)
 * as the picture; afterwards the screen is redrawn.
 */
class ProfileActionFunction(val activity: ProfileActivity, val mode: Int) : () -> Unit, (Any?) -> Unit {
    override fun invoke() {
        if (mode == 1) File(activity.filesDir, "profile.png").delete()
        activity.refreshViews()
    }

    override fun invoke(value: Any?) {
        if (mode == 2 && value is Uri) {
            App.runInBackground(ActionTask(18, activity, value)) { activity.runOnUiThread { activity.refreshViews() } }
        } else {
            invoke()
        }
    }
}
