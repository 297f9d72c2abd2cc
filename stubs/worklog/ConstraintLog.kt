// Stands in for WorkManager's renamed ConstraintTrackingWorker log tag.
package worklog

object ConstraintLog {
    @JvmField
    val TAG: String = "WM-ConstraintTrkngWrkr"
}
