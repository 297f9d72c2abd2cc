/*
 * Discards a callback result after casting it to TdApi.Object.
 */
package app.chat.ui

import org.drinkless.td.libcore.telegram.TdApi

internal object IgnoreResultLambda : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        p1 as TdApi.Object
    }
}
