/*
 * Serves as a TdApi result callback that discards every response object.
 */
package app.notify

import org.drinkless.td.libcore.telegram.TdApi

object IgnoreResponseHandler : (TdApi.Object) -> Unit {
    // Responses are ignored
    override fun invoke(param1: TdApi.Object) { }
}
