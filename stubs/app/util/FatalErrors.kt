// Stand-in for RxJava's Exceptions.throwIfFatal under the app's renamed name.
package app.util

object FatalErrors {
    /** Rethrows the errors no code should swallow. */
    @JvmStatic
    fun throwIfFatal(t: Throwable) {
        when (t) {
            is VirtualMachineError, is ThreadDeath, is LinkageError -> throw t
        }
    }
}
