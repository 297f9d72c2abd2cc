/*
 * Turns a TDLib user reply into a cached contact. A user with a phone number is stored in the
 * manager's users map under its id. The whole map is saved to prefs as JSON, and the callback gets
 * the number with a leading plus. Any other reply gives the callback an empty string.
 */
package app.action

import com.google.gson.Gson
import com.soltetix.messenger.telegram.Telegram
import org.drinkless.td.libcore.telegram.TdApi
import app.helpers.AppUtils

class PhoneLookupCallback(
    val owner: TelegramManager,
    val callback: (String) -> Unit
): Function1<Any?, Unit>
{
    override fun invoke(p1: Any?) {
        val user = p1 as TdApi.Object
        if (user is TdApi.User && user.phoneNumber?.isNotEmpty() == true) {
            val phone = "+${user.phoneNumber}"
            owner.users[user.id] = Telegram.User().apply {
                userId = user.id
                // Trimming drops the stray space when a name part is empty, so "Ann" and "" give
                // "Ann".
                name = "${user.firstName} ${user.lastName}".trim()
                phoneNumber = phone
                threadId = AppUtils.findIdByNumber(owner.app, phone)
            }
            owner.prefs?.edit()?.putString("userMap", Gson().toJson(owner.users.values))?.apply()
            callback.invoke(phone)
        } else {
            callback.invoke("")
        }
    }
}
