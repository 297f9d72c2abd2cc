// Stands in for WorkManager 2.9's ConstraintTrackingWorker as the merged runnable sets it up: a = its parameters, b = its lock, c = constraints became unmet.
package workimpl

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.model.WorkSpec
import futures.SettableTaskFuture
import tracking.ConstraintListening
import worklog.ConstraintLog
import worklog.Logger

abstract class ConstraintTrackingWorker(context: Context, @JvmField val a: WorkerParameters) :
    ListenableWorker(context, a), ConstraintListening.Listener {
    @JvmField val b = Any()
    @Volatile @JvmField var c = false
    @JvmField val future = SettableTaskFuture()
    @JvmField var delegate: ListenableWorker? = null

    override fun onConstraintsStateChanged(spec: WorkSpec, met: Boolean) {
        Logger.get().a(ConstraintLog.TAG, "Constraints changed for $spec")
        if (!met) synchronized(b) { c = true }
    }
}
