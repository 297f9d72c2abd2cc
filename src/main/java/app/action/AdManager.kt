package app.action

import org.drinkless.td.libcore.telegram.TdApi

/** Logs a failed TDLib parameters request. */
object AdManager : (TdApi.Object) -> Unit {
    override fun invoke(result: TdApi.Object) {
        if (result is TdApi.Error) com.bumptech.glide.c_2.n("Telegram.setTdlibParameters", "<- ERROR ${result.code} " + result.message)
    }
}
