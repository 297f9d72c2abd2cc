/*
 * Handles a country chosen in the spinner: it writes that country's dialling code into the code
 * field and sets the number field's hint from the country's example number. The spinner position
 * indexes codes, and countryCodes maps that entry to its dialling code, so codes must follow the
 * spinner's order.
 */
package app.action

import android.view.View
import android.widget.AdapterView
import android.widget.EditText

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.soltetix.messenger.telegram.PhoneInputActivity

import java.util.regex.Pattern

class CountrySpinnerListener(
    val activity: PhoneInputActivity,
    val countryCodes: Map<String, Int>,
    val codes: ArrayList<String>,
    val phoneUtil: PhoneNumberUtil
) : AdapterView.OnItemSelectedListener {
    /**
     * Nothing changes when the selection clears, so the last code and hint stay in place.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }

    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The code is written only when it differs. Choosing a country with code 49 sets "+49"
        // unless that exact text is already there, so a selection reached by typing does not
        // rewrite the field.
        if ((activity.binding.c as EditText).text.toString() != "+" + countryCodes[codes[position]]) {
            (activity.binding.c as EditText).setText("+" + countryCodes[codes[position]])
        }
        // The hint is the country's example number with every digit shown as 0.
        (activity.binding.b as EditText).hint = Pattern.compile("[0-9]").matcher(
            phoneUtil.formatNationalNumberWithCarrierCode(
                phoneUtil.getExampleNumber(
                    phoneUtil.getRegionCodeForCountryCode(
                        (countryCodes[codes[position]] as Int?) ?: 0
                    )
                ), ""
            )
        ).replaceAll("0")
    }
}
