/*
 * Keeps the country spinner in step with the dialling code the user types. After each edit it
 * looks for the first country whose code, written with a leading "+", equals the whole text. The
 * two empty callbacks exist only because TextWatcher requires them.
 */
package app.action

import android.text.Editable
import android.text.TextWatcher
import android.widget.Spinner

import com.soltetix.messenger.telegram.PhoneInputActivity

class CountryCodeTextWatcher(
    val codes: ArrayList<String>,
    val countryCodes: Map<String, Int>,
    val activity: PhoneInputActivity
) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    // Selects the country whose dialling code matches the typed text, or clears the selection.
    override fun afterTextChanged(editable: Editable?) {
        for (index in codes.indices) {
            // The first match wins, so when several countries share a code such as "+1", the
            // earliest entry in codes is selected. Partial text such as "+4" matches nothing and
            // clears the selection.
            if (editable?.toString() == "+" + countryCodes[codes[index]]) {
                (activity.binding.e as Spinner).setSelection(index)
                return
            }
        }
        (activity.binding.e as Spinner).setSelection(-1)
    }
}
