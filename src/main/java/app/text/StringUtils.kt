package app.text

import android.telephony.PhoneNumberUtils
import notification.NotificationHelper

object StringUtils {
    @JvmStatic
    fun checkValue(value: Any?) {
        if (value == null) throw NullPointerException()
    }

    @JvmStatic
    fun isBlank(s: String?): Boolean = s == null || s.isBlank()

    @JvmStatic
    fun isSameAddress(a: String?, b: String?): Boolean = PhoneNumberUtils.compare(a, b)

    @JvmStatic
    fun append(a: String?, b: String?): String = a + b

    @JvmStatic
    fun concat(vararg parts: String?): String = parts.joinToString("")

    /**
     * Splits a non-phone address "user@peer" into ("user@", "peer"); a phone number gives null.
     * Such addresses get the app's own thread ids.
     */
    @JvmStatic
    fun parseAddressPair(address: String?): Pair<String, String>? {
        val at = address?.indexOf('@') ?: -1
        if (at < 0) return null
        return Pair(address!!.substring(0, at + 1), address.substring(at + 1))
    }

    @JvmStatic
    fun mmsFileName(id: Long): String = NotificationHelper.mmsFileName(id)
}
