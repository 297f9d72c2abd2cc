// Stand-in for Play Core's in-app updates (AppUpdateManagerFactory, AppUpdateManager, AppUpdateInfo): there is never an update to install.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

object AppUpdateManagerFactory {
    @JvmStatic
    fun create(context: Context): AppUpdateManager = AppUpdateManager()
}

class AppUpdateManager internal constructor() {
    private val listeners = ArrayList<InstallStateUpdatedListener>()

    val appUpdateInfo: Task<AppUpdateInfo>
        get() = Tasks.forResult(AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN))

    fun registerListener(listener: InstallStateUpdatedListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: InstallStateUpdatedListener) {
        listeners.remove(listener)
    }

    /** Returns whether a flow was started: only for an update of an allowed type. */
    fun startUpdateFlowForResult(info: AppUpdateInfo, updateType: Int, activity: Activity, requestCode: Int): Boolean =
        info.isUpdateTypeAllowed(updateType) && info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE

    fun completeUpdate(): Task<Void?> = Tasks.forException(IllegalStateException("No update has been downloaded."))
}

class AppUpdateInfo internal constructor(private val availability: Int, private val status: Int) {
    fun updateAvailability(): Int = availability

    fun installStatus(): Int = status

    fun isUpdateTypeAllowed(updateType: Int): Boolean = availability == UpdateAvailability.UPDATE_AVAILABLE
}
