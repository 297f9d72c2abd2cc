// Stands in for a future's cancelled state under another renamed name.
package futures

typealias CancellationState = Cancellation
