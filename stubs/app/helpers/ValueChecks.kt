// Stand-in for RxJava's ObjectHelper (null checks with a message).
package app.helpers

object ValueChecks {
    @JvmStatic
    fun <T> requireNonNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
