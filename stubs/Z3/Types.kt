// Stands in for kotlinx.coroutines' Job and CoroutineDispatcher under their renamed names
package Z3

typealias U_2 = kotlinx.coroutines.Job
typealias CoroutineDispatcher = kotlinx.coroutines.CoroutineDispatcher
