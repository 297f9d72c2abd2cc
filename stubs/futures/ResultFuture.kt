// Stands in for WorkManager's SettableFuture under another renamed name.
package futures

typealias ResultFuture = SettableTaskFuture
