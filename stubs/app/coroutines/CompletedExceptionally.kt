// Stands in for kotlinx.coroutines' CompletedExceptionally job state (internal there).
package app.coroutines

open class CompletedExceptionally(@JvmField val cause: Throwable)
