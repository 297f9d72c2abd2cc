// Stands in for work's renamed ListenableWorker.Result.Retry.
package androidx.work

typealias n_2 = ListenableWorker.Result.Retry
