// Stands in for Worker.getForegroundInfo (WorkManager 2.8; 2.7.1 has only getForegroundInfoAsync): the worker's foreground info, waited for.
package androidx.work

val Worker.foregroundInfo: ForegroundInfo
    get() = foregroundInfoAsync.get()
