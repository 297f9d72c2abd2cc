/*
 * Reacts to the positive button of the phone confirmation dialog. It hides the button, shows the
 * progress bar, and sends a SetAuthenticationPhoneNumber request with the number in E.164 form,
 * with AuthUpdateHandler passed to handle the reply.
 */
package app.action

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import app.notify.AnalyticsEvent
import com.bumptech.glide.c_2
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.soltetix.messenger.telegram.PhoneInputActivity
import kotlin.jvm.internal.Ref
import org.drinkless.td.libcore.telegram.TdApi

public class PhoneConfirmListener(val activity: PhoneInputActivity, val phoneUtil: PhoneNumberUtil, val number: Ref.ObjectRef<Phonenumber.PhoneNumber>) : DialogInterface.OnClickListener {
/**
 * number.element is read at click time. It is the value ClickHandler validated before showing the
 * dialog.
 */
override fun onClick(dialog: DialogInterface?, which: Int) {val activity = this@PhoneConfirmListener.activity
						val number = this@PhoneConfirmListener.number
						(activity.binding.a as Button).visibility = View.INVISIBLE
						(activity.binding.d as ProgressBar).visibility = View.VISIBLE
						// E.164 strips spaces and punctuation, so "+1 202 555 0143" becomes
						// "+12025550143".
						activity.app.telegram.sendRequest(TdApi.SetAuthenticationPhoneNumber(phoneUtil.format(number.element, PhoneNumberUtil.PhoneNumberFormat.E164), null), AuthUpdateHandler)
						c_2.q(activity, AnalyticsEvent.TelegramEnteredPhone)}}
