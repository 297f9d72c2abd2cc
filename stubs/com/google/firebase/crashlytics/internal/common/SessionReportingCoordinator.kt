// Stand-in for Crashlytics' report coordinator: counts the report sends that completed successfully.
package com.google.firebase.crashlytics.internal.common

import com.google.android.gms.tasks.Task

class SessionReportingCoordinator {
    @Volatile
    var sentReports = 0

    companion object {
        @JvmStatic
        fun onTaskComplete(coordinator: SessionReportingCoordinator, task: Task<*>): Boolean {
            if (task.isSuccessful) coordinator.sentReports++
            return task.isSuccessful
        }
    }
}
