/*
 * A single dialog click handler whose behaviour is picked by kind. Kind 1 passes the chosen list
 * item's label to a callback. Kind 0 sends the typed first and last name to TDLib as a
 * RegisterUser request. Any other kind opens an email chooser reporting a failed premium purchase.
 * owner and payload are untyped and cast inside each branch, so the objects passed in must match
 * the kind, or onClick throws ClassCastException.
 */
package app.action

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import app.binding.RegisterBinding
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import app.util.appContext
import com.soltetix.messenger.premium.PremiumActivity.Companion.PurchaseValidatorResponse
import com.soltetix.messenger.telegram.RegisterActivity
import org.drinkless.td.libcore.telegram.TdApi
import java.util.ArrayList
import java.util.Locale

class DialogClickListener(val kind: Int, val owner: Any?, val payload: Any?): DialogInterface.OnClickListener {
    /**
     * Only kind 1 has a typed constructor; kind 0 and the email kind must go through the primary
     * constructor with matching owner and payload objects.
     */
    constructor(owner: ((CharSequence?) -> Unit)?, payload: ArrayList<*>?):
        this(1, owner as Any?, payload as Any?)

    override fun onClick(di: DialogInterface?, i1: Int) {
        when (kind) {
            1 -> {
                val owner = owner as (CharSequence?) -> Unit
                val payload = payload as ArrayList<*>
                // di is asserted non-null, so a null dialog throws before the callback runs.
                di!!.dismiss()
                // The clicked position i1 indexes payload, whose items must be Pairs with a
                // CharSequence first; an empty label reaches the callback as null, so an entry
                // ("", x) gives null.
                val label = (payload[i1] as Pair<*, *>).first as CharSequence
                owner.invoke(if (label.isNotEmpty()) label else null)
            }

            0 -> {
                val owner = owner as RegisterBinding
                val payload = payload as RegisterActivity

                (owner.button as Button).visibility = View.INVISIBLE
                (owner.progressBar as ProgressBar).visibility = View.VISIBLE
                // The button is hidden and the progress bar shown before the request, and nothing
                // here restores them; any reply, error or not, finishes the activity through
                // ActivityFinisher.
                payload.app.telegram.sendRequest(
                    TdApi.RegisterUser(
                        (owner.firstNameInput as EditText).text.toString(),
                        (owner.lastNameInput as EditText).text.toString()
                    ), ActivityFinisher(payload)
                )
                com.bumptech.glide.c_2.q(payload, AnalyticsEvent.TelegramEnteredName)
            }
            else -> {

                // Kind 2 or any other unmatched value lands here.
                val owner = owner as BaseActivity
                val payload = payload as PurchaseValidatorResponse

                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the
                // recipient, app name and chooser title come from string resources.
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = Uri.parse("mailto:")
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(appContext.getString(2131951898)))
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Premium purchase failed")
                // The body is the validator's msg, a blank line, then the app name, Android
                // release, API level and default locale display name.
                emailIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "${payload.msg}\r\n\r\nSent from ${owner.getString(2131951673)} v3.25.0/217 Android ${Build.VERSION.RELEASE} API${Build.VERSION.SDK_INT} ${Locale.getDefault().displayName}"
                )

                owner.startActivityWithAd(Intent.createChooser(emailIntent, owner.getString(2131952504)), null)
            }
        }
    }
}
