package app.action

import org.drinkless.td.libcore.telegram.TdApi

/** Logs a refused phone number; the sign-in screens follow the authorization state updates. */
object AuthUpdateHandler : (TdApi.Object) -> Unit {
    override fun invoke(result: TdApi.Object) {
        if (result is TdApi.Error) com.bumptech.glide.c_2.n("Telegram.setPhoneNumber", "<- ERROR ${result.code} " + result.message)
    }
}
