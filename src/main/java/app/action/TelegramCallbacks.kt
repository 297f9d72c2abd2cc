/*
 * Callback object bound to a TelegramManager. TDLib results go to the manager's onUpdate, and
 * exceptions go to one of two tags chosen by kind. A completed token task registers the device for
 * Firebase Cloud Messaging.
 */
package app.action

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import org.drinkless.td.libcore.telegram.Client
import org.drinkless.td.libcore.telegram.TdApi

class TelegramCallbacks(
    val owner: TelegramManager,
    val kind: Int
) : Client.ResultHandler,
    Client.ExceptionHandler,
    OnCompleteListener<String?>
{
    override fun onComplete(t: Task<String?>) {
        // A failed token task is dropped silently; on success the token is registered with an
        // empty id list, and ProfileCallback handles the reply.
        if (t.isSuccessful) {
            owner.sendRequest(
                TdApi.RegisterDevice(
                    TdApi.DeviceTokenFirebaseCloudMessaging(t.result, true),
                    longArrayOf()
                ),
                ProfileCallback
            )
        }
    }

    override fun onException(p0: Throwable?)
    {
        // Kind 1 selects the update-exception tag and any other kind the general one; a null
        // throwable throws at the !!.
        when (kind)
        {
            1 -> com.bumptech.glide.c_2.o("Telegram.onUpdateException", p0!!)

            else -> com.bumptech.glide.c_2.o("Telegram.onException", p0!!)
        }
    }

    override fun onResult(p0: TdApi.Object?) { owner.onUpdate(p0!!) }
}
