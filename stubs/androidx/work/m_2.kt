// Stands in for work's renamed ListenableWorker.Result.Success.
package androidx.work

typealias m_2 = ListenableWorker.Result.Success
