/*
 * Handles clicks for two unrelated screens, with the id choosing the behaviour and the four
 * untyped constructor arguments cast to whatever that branch needs. Branch 0 takes the typed phone
 * number and the calling code of the country picked in the spinner, and parses the number against
 * that region. An invalid number gets a toast. A valid one gets a confirmation dialog whose
 * positive button passes the shared number holder to PhoneConfirmListener. Every other id
 * dismisses a ContactDialog and opens the system insert-contact screen filled in with the
 * contact's number, and shows an alert if no app can handle that screen.
 */
package app.action

import alertdialog.ContactDialog
import alertdialog.DialogBuilderWrapper
import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import com.bumptech.glide.c_2
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.soltetix.messenger.telegram.PhoneInputActivity
import com.soltetix.messenger.utils.ConversationContactCache.Contact
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * The argument order depends on id. A mismatched pairing only fails at click time, with a
 * ClassCastException.
 */
class ClickHandler(val first: Any, val second: Any, val third: Any, val fourth: Any, val id: Int) : View.OnClickListener {

	override fun onClick(v: View?) {
		when (id) {
			0 -> {
				val phoneUtil = first as PhoneNumberUtil
				val activity = second as PhoneInputActivity
				val countryToCodeMappings = third as LinkedHashMap<*, *>
				val allCountries = fourth as ArrayList<*>

				// The Ref holder is shared by reference with PhoneConfirmListener, which reads
				// number.element only when the dialog button is pressed.
				val number = Ref.ObjectRef<Phonenumber.PhoneNumber>()

				// The whole lookup sits inside the try, so a failed cast, index or parse leaves
				// number.element null.
				try {
					// The spinner position indexes allCountries, and that entry is the key into
					// countryToCodeMappings for a calling code. libphonenumber turns the code into
					// a region. A missing mapping falls back to 0, which gives libphonenumber's
					// unknown region, so only numbers typed with a leading + can parse.
					number.element = phoneUtil.parse((activity.binding.b as EditText).text.toString(), phoneUtil.getRegionCodeForCountryCode(countryToCodeMappings[allCountries[(activity.binding.e as Spinner).selectedItemPosition]] as Int?
							?: 0))
				} catch (e: Exception) {
				}

				// An unparseable number and a parsed but invalid number get the same toast.
				if (number.element == null || !phoneUtil.isValidNumber(number.element)) {
					Toast.makeText(activity, 2131952569, Toast.LENGTH_LONG).show()
				} else {
					DialogBuilderWrapper(activity)
							.setTitle(2131952571)
							.setMessage("""${activity.getString(2131952567)}
${phoneUtil.format(number.element, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)}""")
							.setPositiveButton(2131951700, PhoneConfirmListener(activity, phoneUtil, number))
							.setNegativeButton(2131951675, CancelClickListener(0))
							.show()
				}
			}
			else -> {
				val activity = third as BaseActivity
				val contact = fourth as Contact
				with(first as Button) {
					c_2.q(context, AnalyticsEvent.AddContact)
					(second as ContactDialog).dismiss()
					try {
						// The number is saved as a mobile number, and the ContactDialog was
						// already dismissed above. finishActivityOnSaveCompleted asks the contacts
						// editor to close after saving.
						activity.startActivityWithAd(Intent(Intent.ACTION_INSERT).setType(ContactsContract.RawContacts.CONTENT_TYPE).putExtra(ContactsContract.Intents.Insert.PHONE, contact.number).putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).putExtra("finishActivityOnSaveCompleted", true), null)
					} catch (e: ActivityNotFoundException) {
						// Only ActivityNotFoundException is caught, so any other launch failure
						// propagates out of onClick.
						DialogBuilderWrapper(context).setTitle(2131951673).setMessage("Default contacts app not found").setPositiveButton(android.R.string.ok, null).show()
					}
				}
			}
		}

	}
}
