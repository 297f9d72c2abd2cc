/*
 * Drives six different RecyclerView lists from one adapter, choosing item count, row layout and
 * binding by kind: 0 rows from TranslationManager.languages, 1 the zalviNia device list, 2 a
 * contact card's phone numbers then e-mails, 3 the calculator keypad, 4 the PIN keypad, and any
 * other value a wallpaper grid. getItemCount, onCreateViewHolder and onBindViewHolder all switch
 * on the same kind. Each branch casts host to the activity it needs, so a kind paired with the
 * wrong host fails with a ClassCastException. Binding reads live state held by that activity or
 * its companion, so a data change shows only once rows are rebound.
 */
package app.dialog

import ads.ClickHandler
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.PhoneActionListener
import app.chat.ui.PositionClickListener
import app.contacts.ProfileLongClickListener
import app.intruder.ui.KeypadViewHolder
import app.notify.BaseActivity
import com.bumptech.glide.Glide
import com.soltetix.messenger.zalvinia.ZalviNiaActivity
import com.soltetix.messenger.chat.MmsContactActivity
import com.soltetix.messenger.lock.CalculatorActivity
import com.soltetix.messenger.lock.PasswordActivity
import com.soltetix.messenger.main.SettingsWallpaperActivity
import com.soltetix.messenger.translate.SettingsTranslationActivity
import compat.ContextColors
import core.AppGlobals
import ezvcard.parameter.VCardParameter
import ezvcard.property.Email
import ezvcard.property.Telephone
import imaging.RoundedCornersTransform
import profile.AvatarUtils
import res.DrawableHelper
import res.ResourcesHelper
import app.util.ErrorLogger

class ContentAdapter(
	val host: BaseActivity,
	val kind: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	override fun getItemCount(): Int {
		return when (kind) {
			0 -> 59
			// Counts every device, including rows that binding later hides when status is not 1.
			1 -> (host as ZalviNiaActivity).app.zalviNia.devices.size
			2 -> {
				val activity = host as MmsContactActivity
				val size = activity.contactCard.telephoneNumbers.size
				// Phones plus e-mails; for example, 2 phones and 1 e-mail give 3 rows.
				activity.contactCard.emails.size + size
			}
			3 -> CalculatorActivity.keys.size
			// Binding reads PasswordActivity.keypadValues[position], so DIGITS needs at least 12
			// entries.
			4 -> 12
			else -> 18
		}
	}

	override fun onBindViewHolder(
		holder: RecyclerView.ViewHolder,
		position: Int,
	) {
		when (kind) {
			0 -> {
				holder.itemView.findViewById<View>(2131362323)!!.visibility = View.GONE
				holder.itemView.findViewById<View>(2131362352)!!.visibility = View.GONE
				val view = holder.itemView.findViewById<TextView>(2131362832)!!
				val languages = TranslationManager.languages
				view.text = languages[position].second
				val view1 = holder.itemView.findViewById<ImageView>(2131362331)!!
				val activity = host as SettingsTranslationActivity
				// One membership test in activity.items sets both icon and tint, and the listener
				// gets that state with the position so it can toggle the entry.
				val contains = activity.items.contains(languages[position].first)
				view1.setImageResource(if (contains) 2131231336 else 2131231209)
				view1.setColorFilter(
					PorterDuffColorFilter(
						ResourcesHelper.getColor(view1.resources, if (contains) 2131100571 else 2131100535),
						PorterDuff.Mode.SRC_ATOP,
					)
				)
				view1.setOnClickListener(LanguageToggleListener(contains, activity, position))
			}
			1 -> {
				val activity = host as ZalviNiaActivity
				val address = activity.app.zalviNia.devices[position]
				// Cleared on every bind because rows are recycled, so a row bound while status was
				// 1 does not keep its click handler later.
				holder.itemView.setOnClickListener(null)
				// Outside mode 1 only the selected address is shown
				if (activity.app.zalviNia.status != 1) {
					// Status 1 shows every device; status 2 shows only the row whose first equals
					// peer.first; any other status hides all rows, though they still count in
					// getItemCount.
					if (activity.app.zalviNia.status != 2) {
						holder.itemView.visibility = View.GONE
						return
					}
					if (address.first != activity.app.zalviNia.peer?.first) {
						holder.itemView.visibility = View.GONE
						return
					}
				}
				val view = holder.itemView.findViewById<View>(2131362321)!!
				// The avatar index is position + 1, so the first device gets 1.
				AvatarUtils.setAvatar(view as ImageView, position + 1)
				holder.itemView.visibility = View.VISIBLE
				holder.itemView.findViewById<TextView>(2131362832)!!.text = address.second
				if (activity.app.zalviNia.status == 1) {
					holder.itemView.setOnClickListener(ClickHandler(9, activity, address))
				}
			}
			2 -> {
				val activity = host as MmsContactActivity
				// Phone numbers come first, then e-mails
				val telephone: Telephone? =
					if (position < activity.contactCard.telephoneNumbers.size) {
						activity.contactCard.telephoneNumbers[position]
					} else {
						null
					}
				val view = holder.itemView.findViewById<View>(2131361955)!!
				// Both action buttons appear only on phone rows and are set GONE on e-mail rows so
				// recycled views drop them; the two listeners differ only in their last argument.
				view.visibility = if (telephone != null) View.VISIBLE else View.GONE
				if (telephone != null) {
					view.setOnClickListener(PhoneActionListener(view, telephone, 0))
				}
				val view1 = holder.itemView.findViewById<View>(2131361995)!!
				view1.visibility = if (telephone != null) View.VISIBLE else View.GONE
				if (telephone != null) {
					view1.setOnClickListener(PhoneActionListener(view1, telephone, 1))
				}
				if (telephone != null) {
					holder.itemView.findViewById<TextView>(2131362832)!!.text = telephone.text
					val view2 = holder.itemView.findViewById<TextView>(2131362821)!!
					// Only the first type parameter is shown, and its value is null when the entry
					// has no types.
					val parameter: VCardParameter? = telephone.types.firstOrNull()
					view2.text = parameter?.value
				} else {
					// With 2 phones, position 2 maps to emails[0].
					val email: Email =
						activity.contactCard.emails[position - activity.contactCard.telephoneNumbers.size]
					holder.itemView.findViewById<TextView>(2131362832)!!.text = email.value
					val view2 = holder.itemView.findViewById<TextView>(2131362821)!!
					val parameter: VCardParameter? = email.types.firstOrNull()
					view2.text = parameter?.value
				}
			}
			3 -> {
				val key = CalculatorActivity.keys[position]
				val button = holder.itemView as Button
				// "=" has its own colour, the rightmost column (position % 4 == 3) another, and
				// all other keys a third; for example, position 7 falls in column 3.
				button.setTextColor(
					ContextColors.getColor(
						holder.itemView.context,
						if (key == "=") 2131100579 else if (position % 4 == 3) 2131099690 else 2131100569,
					)
				)
				val column = position % 4
				button.textSize = if (column != 3) 32.0f else 48.0f
				button.text = key
				ErrorLogger.setBackgroundTint(
					if (key != "=") (if (column == 3) 2131099692 else 2131100560) else 2131099690,
					button,
				)
				val activity: PasswordActivity = host as CalculatorActivity
				// With operators off, any key outside "0".."9" by string order is greyed and
				// unclickable, except backspace and "=". Both branches reset alpha, enabled state
				// and listener because a recycled button keeps the previous key's state.
				if (!activity.areOperatorsEnabled() && (key < "0" || key > "9") && key != "\u232b" && key != "=") {
					button.alpha = 0.3f
					button.isEnabled = false
					button.setOnClickListener(null)
				} else {
					button.alpha = 1.0f
					button.isEnabled = true
					button.setOnClickListener(ClickHandler(22, activity, key))
				}
				// Only backspace gets a long-click action, and all other keys clear it so a
				// recycled button does not keep it.
				if (key == "\u232b") {
					button.setOnLongClickListener(ProfileLongClickListener(activity, 2))
				} else {
					button.setOnLongClickListener(null)
				}
			}
			4 -> {
				val digit = PasswordActivity.keypadValues[position]
				val view = holder.itemView as TextView
				view.visibility = if (digit != null) View.VISIBLE else View.INVISIBLE
				val activity = host as PasswordActivity
				// Size is 40 when mode is nonzero and the key is a digit or empty, because null
				// counts as 0; the delete key (-1), and every key in mode 0, use 28.
				view.textSize = if (activity.mode != 0 && (digit ?: 0) >= 0) 40.0f else 28.0f
				// -1 is the delete key
				val text =
					if (digit == null) {
						""
					} else if (digit != -1) {
						// In mode 1 a digit is shown as pinEmojis[digit], so pinEmojis needs an
						// entry for each digit value used.
						if (activity.mode == 1) PasswordActivity.pinEmojis[digit] else digit.toString()
					} else {
						"\u232b"
					}
				view.text = text
				// Every cell gets a listener, empty ones too; ClickHandler receives the raw digit,
				// including null and -1.
				view.setOnClickListener(ClickHandler(24, digit, activity))
			}
			else -> {
				val view = holder.itemView.findViewById<ImageView>(2131362321)!!
				val activity = host as SettingsWallpaperActivity
				// Position 0 is a bundled drawable; every other position loads a remote PNG.
				if (position == 0) {
					val requestManager = Glide.with(view)
					val resources = activity.resources
					val request = requestManager.load(DrawableHelper.getDrawable(resources, 2131231498, null))
					val context = view.context
					request.apply(ErrorLogger.placeholderFor(context))
						.transform(RoundedCornersTransform(activity.resources.getDimension(2131165836).toInt()))
						.into(view)
				} else {
					val string = activity.resources.getString(2131952581)
					val requestManager = Glide.with(view)
					val baseUrl = AppGlobals.appContext.getString(2131951905)
					// For example, position 3 gives baseUrl + "wallpapers/wallpaper-" + string +
					// "03.png"; %02d pads to two digits, and baseUrl is joined as is with no
					// separator added.
					val request = requestManager.load(
						Uri.parse(String.format("%swallpapers/wallpaper-%s%02d.png", baseUrl, string, position))
					)
					val context = view.context
					request.apply(ErrorLogger.placeholderFor(context))
						.transform(RoundedCornersTransform(activity.resources.getDimension(2131165836).toInt()))
						.into(view)
				}
				val view1 = holder.itemView.findViewById<View>(2131362328)!!
				val preferences = activity.app.prefs
				val wallpaperKey = activity.phoneNumber
				// The check mark shows only on the position equal to the stored wallpaper index
				// for phoneNumber, looked up under an empty key when phoneNumber is null.
				view1.visibility =
					if (position == preferences.getWallpaperIndex(wallpaperKey ?: "")) View.VISIBLE else View.GONE
				holder.itemView.setOnClickListener(PositionClickListener(position, 5, activity))
			}
		}
	}

	/**
	 * Kind 4 inflates from the parent's context and every other kind from the host's inflater.
	 * Binding casts the root of kinds 3 and 4 straight to Button or TextView, so those layouts
	 * need that root.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (kind) {
			0 -> SimpleViewHolder(
				(host as SettingsTranslationActivity).layoutInflater.inflate(2131558593, parent, false)
			)
			1 -> SimpleViewHolder(
				(host as ZalviNiaActivity).layoutInflater.inflate(2131558575, parent, false)
			)
			2 -> SimpleViewHolder(
				(host as MmsContactActivity).layoutInflater.inflate(2131558595, parent, false)
			)
			3 -> KeypadViewHolder(
				(host as CalculatorActivity).layoutInflater.inflate(2131558676, parent, false)
			)
			4 -> KeypadViewHolder(
				LayoutInflater.from(parent.context).inflate(2131558686, parent, false)
			)
			else -> SimpleViewHolder(
				(host as SettingsWallpaperActivity).layoutInflater.inflate(2131558597, parent, false)
			)
		}
	}
}
