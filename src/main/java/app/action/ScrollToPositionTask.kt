package app.action

import com.bumptech.glide.c_2
import org.drinkless.td.libcore.telegram.TdApi

/** With the user's number known, has TDLib download their profile photo [photoId] into its cache. */
class ScrollToPositionTask(val client: AuthClient, val photoId: Int, val update: TdApi.UpdateUserFullInfo) : (String) -> Unit {
    override fun invoke(phoneNumber: String) {
        c_2.n("Telegram.onUpdate", "Profile photo of ${update.userId} ($phoneNumber)")
        client.sendRequest(TdApi.DownloadFile(photoId, 1, 0, 0, false), null)
    }
}
