package app.action

import org.drinkless.td.libcore.telegram.TdApi

/** Ignores the answer (setting the online option). */
object NoopResultHandler : (TdApi.Object) -> Unit {
    override fun invoke(result: TdApi.Object) {}
}
