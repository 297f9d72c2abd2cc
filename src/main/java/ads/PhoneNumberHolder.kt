package ads

import com.google.i18n.phonenumbers.PhoneNumberUtil

/** The phone number library's instance and the SIM country, looked up once. */
object PhoneNumberHolder {
    @JvmField
    val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    @JvmField
    var countryIso: String? = null
}
