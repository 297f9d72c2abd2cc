/*
 * Handles Play in-app update install state changes: once the update reaches DOWNLOADED, it asks
 * the activity's update manager to complete the install, and it ignores every other state.
 */
package app.contacts

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.soltetix.messenger.main.MainActivity

class AppUpdateListener(val activity: MainActivity) : InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) activity.appUpdateManager.completeUpdate()
    }
}
