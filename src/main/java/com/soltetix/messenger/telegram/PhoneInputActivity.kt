/*
 * Shows a country picker and phone-number entry for authorization. onCreate turns every region
 * PhoneNumberUtil supports into a "Country (+code)" label, keeps a label-to-calling-code map,
 * sorts the labels and preselects the SIM's country. The same list and map go to the spinner
 * listener, the country-code watcher and the button's click handler, so all of them see the sorted
 * order.
 */
package com.soltetix.messenger.telegram

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.z_2
import androidx.constraintlayout.widget.ConstraintLayout
import app.action.BaseActivity
import app.action.ClickHandler
import app.action.CountryCodeTextWatcher
import app.action.CountrySpinnerListener
import app.runnable.AdRefreshRunnable
import app.util.IoUtils
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * Activity for entering a new phone number to authorize with.
 */
class PhoneInputActivity : BaseActivity() {

    companion object {
        const val FLAG_NONE = 0b00
    }

    lateinit var binding: z_2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131558466, null, false)

        // Looks up a required child view, failing with its resource name if it is missing
        fun requireView(id: Int): View = IoUtils.findChildViewById(id, view) as View?
                ?: throw NullPointerException("Missing required view with ID: "
                        + view.resources.getResourceName(id))

        val button = requireView(2131362003) as Button
        val phoneInput = requireView(2131362147) as EditText
        val countryCodeInput = requireView(2131362148) as EditText
        val progressBar = requireView(2131362586) as ProgressBar
        val countrySpinner = requireView(2131362673) as Spinner
        val toolbar = requireView(2131362857) as Toolbar
        requireView(2131362858) as TextView

        val root = view as ConstraintLayout
        binding = z_2(root, button, phoneInput, countryCodeInput, progressBar, countrySpinner, toolbar)
        setContentView(root)

        setToolbar(binding.f as Toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val phoneUtil = PhoneNumberUtil.getInstance()

        val countries = arrayListOf<String>()
        val codes = mutableMapOf<String, Int>()
        val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        val deviceCountry = manager.simCountryIso
        var deviceCountryFormatted: String? = null

        phoneUtil.supportedRegions.forEach {
            val code = phoneUtil.getCountryCodeForRegion(it)
            // The name comes from the default locale, so labels and their order follow the device
            // language, for example "Germany (+49)" in English.
            val formatted = Locale("", it).displayCountry + " (+" + code + ")"

            // Regions that produce an identical label are kept once with the first region's code;
            // list and map are filled together so they stay in step.
            if (!countries.contains(formatted)) {
                countries.add(formatted)
                codes[formatted] = code
            }

            // Only the first match is kept, and case is ignored, so a lowercase SIM code like "de"
            // matches region "DE"; with no match the spinner keeps its default first entry.
            if (deviceCountryFormatted == null && (if (it == null) deviceCountry == null else it.equals(
                            deviceCountry, ignoreCase = true))) {
                deviceCountryFormatted = formatted
            }
        }

        // Sorting comes before the adapter and the indexOf lookup, so the preselected index points
        // into the sorted list.
        if (countries.size > 1) {
            countries.sort()
        }

        // The adapter wraps the same list, so spinner positions equal indices in countries.
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                countries)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        (binding.e as Spinner).adapter = adapter
        (binding.e as Spinner).onItemSelectedListener = CountrySpinnerListener(this,
                codes, countries, phoneUtil)

        if (deviceCountryFormatted != null) {
            (binding.e as Spinner).setSelection(countries.indexOf(deviceCountryFormatted!!))
        }

        (binding.c as EditText).addTextChangedListener(CountryCodeTextWatcher(
                countries, codes, this))

        (binding.b as EditText).post(AdRefreshRunnable(this, 1))
        (binding.a as Button).setOnClickListener(ClickHandler(phoneUtil, this, codes,
                countries, 0))
    }

}
