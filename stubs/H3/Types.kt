// Stands in for Kotlin's coroutine types under their renamed names
package H3

typealias Continuation2 = kotlin.coroutines.Continuation<Any?>
typealias CoroutineContext = kotlin.coroutines.CoroutineContext
typealias ContinuationInterceptor = kotlin.coroutines.ContinuationInterceptor
