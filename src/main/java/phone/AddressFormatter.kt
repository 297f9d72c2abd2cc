package phone

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import java.util.Locale

object AddressFormatter {
    /**
     * [number] formatted for display in the country of the network (else the SIM, else the
     * locale); an address that is not a phone number comes back unchanged.
     */
    @JvmStatic
    fun format(context: Context, number: String?): String {
        if (number.isNullOrEmpty()) return ""
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val country = (telephony?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: telephony?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: Locale.getDefault().country).uppercase(Locale.ROOT)
        return PhoneNumberUtils.formatNumber(number, country) ?: number
    }
}
