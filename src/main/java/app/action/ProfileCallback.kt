package app.action

import org.drinkless.td.libcore.telegram.TdApi

/** Result of registering the push token with TDLib; nothing follows from it. */
object ProfileCallback : (TdApi.Object) -> Unit {
    override fun invoke(result: TdApi.Object) {}
}
