package ads

import android.content.Context
import android.telephony.TelephonyManager
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * Format phone numbers
 */
object NumberFormatter {


    /**
     * Format the number
     * 
     * @param context the application execution context
     * @param phoneNumber the phone number to format
     * @return [phoneNumber] E.164 formatted if possible, otherwise returned unformatted
     */
    @JvmStatic
    fun formatE164(context: Context, phoneNumber: String): String {
        // Input of six characters or fewer is returned unchanged.
        if (phoneNumber.length <= 6) return phoneNumber
        try {
            val phoneUtil = PhoneNumberHolder.phoneUtil
            // Looked up only while the cached value is null. Later calls reuse it, so a changed
            // SIM is not seen.
            if (PhoneNumberHolder.countryIso == null) {
                PhoneNumberHolder.countryIso =
                    (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
            }
            // The upper-cased SIM country is the default region for numbers without '+'. For
            // example, "020 7946 0000" with "gb" gives "+442079460000".
            return phoneUtil.format(
                phoneUtil.parse(phoneNumber, PhoneNumberHolder.countryIso?.uppercase(Locale.getDefault())),
                PhoneNumberUtil.PhoneNumberFormat.E164
            )
        } catch (e: Exception) {
            // Any lookup or parse failure returns the input as given.
            return phoneNumber
        }
    }

    /**
     * Format the number
     *
     * @param context the application execution context
     * @param phoneNumber the phone number to format
     * @return [phoneNumber] intl formatted if possible, otherwise returned unformatted
     */
    @JvmStatic
    fun formatInternational(context: Context, phoneNumber: String): String {
        if (phoneNumber.length <= 6) return phoneNumber
        try {
            val phoneUtil = PhoneNumberHolder.phoneUtil
            if (PhoneNumberHolder.countryIso == null) {
                PhoneNumberHolder.countryIso =
                    (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
            }
            // INTERNATIONAL gives the spaced form, e.g. "+44 20 7946 0000".
            return phoneUtil.format(
                phoneUtil.parse(phoneNumber, PhoneNumberHolder.countryIso?.uppercase(Locale.getDefault())),
                PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
            )
        } catch (e: Exception) {
            return phoneNumber
        }
    }
}
