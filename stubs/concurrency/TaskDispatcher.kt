// Stands in for kotlinx.coroutines' CoroutineDispatcher under its renamed name.
package concurrency

typealias TaskDispatcher = kotlinx.coroutines.CoroutineDispatcher
