package app.action

import android.net.Uri
import org.drinkless.td.libcore.telegram.TdApi

/** Reports a sent Telegram message and its stored row to the send callback. */
class ProfileDismissCallback(val callback: (Boolean, Uri?) -> Unit, val message: TdApi.Object, val uri: Uri?) : Runnable {
    override fun run() = callback(true, uri)
}
