/*
 * Resolves a TDLib user reply to a local thread id. A user with a phone number is cached in the
 * manager's users map and saved to prefs as JSON. The thread id found for the plus-prefixed number
 * goes to the callback, and any other reply gives 0L.
 */
package app.action

import com.google.gson.Gson
import com.soltetix.messenger.telegram.Telegram
import org.drinkless.td.libcore.telegram.TdApi
import app.helpers.AppUtils

class ThreadLookupCallback(
    val owner: TelegramManager,
    val callback: ChatReadCallback
): Function1<Any?, Unit>
{
    override fun invoke(p0: Any?) {
        val user = p0 as TdApi.Object
        if (user is TdApi.User && user.phoneNumber?.isNotEmpty() == true) {
            val phone = "+${user.phoneNumber}"
            // The lookup runs once, and the same id is both stored on the user and passed to the
            // callback.
            val threadId = AppUtils.findIdByNumber(owner.app, phone)
            owner.users[user.id] = Telegram.User().apply {
                userId = user.id
                name = "${user.firstName} ${user.lastName}".trim()
                phoneNumber = phone
                this.threadId = threadId
            }
            owner.prefs?.edit()?.putString("userMap", Gson().toJson(owner.users.values))?.apply()
            callback.invoke(threadId)
        } else {
            callback.invoke(0L)
        }
    }
}
