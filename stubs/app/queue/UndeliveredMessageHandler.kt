// Stands in for kotlinx.coroutines' channel onUndeliveredElement hook: with no hook installed, an undelivered element is dropped.
package app.queue

object UndeliveredMessageHandler {
    @JvmStatic
    fun invoke(element: Any, cause: Throwable?) = Unit
}
