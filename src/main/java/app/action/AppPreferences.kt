package app.action

import org.drinkless.td.libcore.telegram.TdApi

/** Logs a failed database key check. */
object AppPreferences : (TdApi.Object) -> Unit {
    override fun invoke(result: TdApi.Object) {
        if (result is TdApi.Error) com.bumptech.glide.c_2.n("Telegram.checkDatabaseEncryptionKey", "<- ERROR ${result.code} " + result.message)
    }
}
