// Stands in for kotlinx.coroutines' CancellableContinuation of any value under its renamed name.
package coroutines

typealias AwaitContinuation = kotlinx.coroutines.CancellableContinuation<Any?>
