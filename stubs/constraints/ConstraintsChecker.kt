// Stands in for WorkManager 2.9's WorkConstraintsTracker over the constraint trackers: whether a work spec's constraints hold now.
package constraints

import androidx.work.NetworkType
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.model.WorkSpec

class ConstraintsChecker(@JvmField val trackers: Trackers) {
    fun areAllMet(spec: WorkSpec): Boolean {
        val constraints = spec.constraints
        if (constraints.requiresCharging() && !trackers.batteryChargingTracker.initialState) return false
        if (constraints.requiresBatteryNotLow() && !trackers.batteryNotLowTracker.initialState) return false
        if (constraints.requiresStorageNotLow() && !trackers.storageNotLowTracker.initialState) return false
        val network = trackers.networkStateTracker.initialState
        return when (constraints.requiredNetworkType) {
            NetworkType.NOT_REQUIRED -> true
            NetworkType.UNMETERED -> network.isConnected && !network.isMetered
            NetworkType.NOT_ROAMING -> network.isConnected && network.isNotRoaming
            NetworkType.METERED -> network.isConnected && network.isMetered
            else -> network.isConnected
        }
    }
}
