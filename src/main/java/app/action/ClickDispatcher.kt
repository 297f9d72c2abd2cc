/*
 * Routes clicks from many screens through one View.OnClickListener: kind picks a branch, and that
 * branch casts target to the type it expects and acts on it. Branches cover Telegram client
 * launch, translation and premium settings, dialogs, contact export, media playback, voice
 * recording and invites, and any kind not listed falls to the sticker branch. A target of the
 * wrong type for its kind throws ClassCastException at the cast. Some branches hand follow-up work
 * to ActionDispatcher or CallbackDispatcher with their own kind numbers.
 */
package app.action

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.c_2
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialDatePicker_2
import com.soltetix.messenger.App
import com.soltetix.messenger.ChatHeadService
import com.soltetix.messenger.DefaultSmsAppActivity
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.ChatMenuFragment
import com.soltetix.messenger.chat.ChatMessagesFragment
import com.soltetix.messenger.chat.MmsContactActivity
import com.soltetix.messenger.chat.MmsDetailActivity
import com.soltetix.messenger.games.GameActivity
import com.soltetix.messenger.lock.CalculatorOnboardingActivity
import com.soltetix.messenger.lock.PasswordResetActivity
import com.soltetix.messenger.premium.InviteFriendsActivity
import com.soltetix.messenger.sticker.EvbeRenActivity
import com.soltetix.messenger.telegram.CodeInputActivity
import com.soltetix.messenger.translate.SettingsTranslationActivity
import app.util.ChatsTabBinding
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import app.notify.KeyboardActivity
import app.chat.ui.VoiceRecordFragment
import app.contacts.ContactListFragment
import evberen.StickerPickerFragment as ChatFragment
import ads.ResourceDownloadViewHolder
import ads.ClearButtonHolder
import ads.AlertDialogBuilder
import ads.ActionHolder
import ads.CallbackDispatcher
import app.sms.ChannelSetup
import compat.PermissionHelper
import com.google.android.gms.internal.ads.b_2

// Shared click listener; kind selects which action runs on target.
class ClickDispatcher(
    val target: Any?,
    val kind: Int,
) : View.OnClickListener {
    /**
     * view is read only by kind 5 and the else branch, and the else branch needs it to be
     * non-null.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val activity = target as CodeInputActivity
                // Flag 0 requests no optional fields; the list is then scanned once for each of
                // the two package names.
                val installedApplications = activity.packageManager.getInstalledApplications(0)
                // Official Telegram client first, then the alternative client
                val info = installedApplications.firstOrNull { it.packageName == "org.telegram.messenger" }
                    ?: installedApplications.firstOrNull { it.packageName == "org.thunderdog.challegram" }
                // Neither client is installed, so a dialog opens whose single button runs
                // ActionDispatcher kind 0 on this activity.
                if (info == null) {
                    val builder = AlertDialogBuilder(
                        activity,
                        2131231333,
                        activity.getString(2131952557),
                        activity.getString(2131952556),
                    )
                    builder.addButton(activity.getString(2131952555), 0, ActionDispatcher(activity, 0))
                    builder.show()
                } else {
                    val launchIntent = activity.packageManager.getLaunchIntentForPackage(info.packageName)
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // entry, and in that case the click does nothing.
                    if (launchIntent != null) {
                        activity.startActivityWithAd(launchIntent, null)
                    }
                }
            }
            1 -> {
                val activity = target as SettingsTranslationActivity
                val settings = activity.app.prefs
                // A missing key reads as true, so translation counts as on until a value is
                // stored.
                val enabled = activity.app.prefs.prefs.getBoolean("translate", true)
                val prefs = settings.prefs
                // When enabled, the inverse (false) is passed to b_2.n; when disabled, the key is
                // removed rather than set to true, so the next read falls back to the default
                // true.
                if (enabled) {
                    b_2.n(prefs, "translate", !enabled)
                } else {
                    prefs.edit().remove("translate").apply()
                }
                // The preference is read again after the change to choose the event, so the logged
                // event matches the new state.
                c_2.q(
                    activity,
                    if (activity.app.prefs.prefs.getBoolean("translate", true)) AnalyticsEvent.TranslateActivated
                    else AnalyticsEvent.TranslateDeactivated,
                )
            }
            2 -> {
                val holder = target as ResourceDownloadViewHolder
                val root = holder.root
                // Premium users start the download and refresh the holder; other users see the
                // premium screen only if the context is a BaseActivity, and otherwise nothing
                // happens.
                if (c_2.e(root.context).prefs.isPremium) {
                    ChannelSetup.startResourceDownload(root.context, holder.resourcePath)
                    holder.updateState()
                } else {
                    (root.context as? BaseActivity)?.showPremium()
                }
            }
            3 -> {
                val holder = target as ActionHolder
                // onClose is nullable, so when no handler is set the click is ignored.
                holder.onClose?.invoke()
            }
            4 -> {
                val holder = target as ClearButtonHolder
                holder.editText.setText("")
            }
            5 -> MaterialDatePicker_2.k(target as MaterialDatePicker<*>, view)
            6 -> (target as ChatHeadService).stopSelf()
            7 -> {
                val builder = target as AlertDialogBuilder
                // dialog may be null, and in that case nothing is dismissed.
                builder.dialog?.dismiss()
            }
            8 -> {
                val activity = target as DefaultSmsAppActivity
                // All entries of app.requiredPermissions are requested in one call with request
                // code 2.
                PermissionHelper.requestPermissions(activity, activity.app.requiredPermissions.toTypedArray(), 2)
            }
            9 -> (target as ChatMenuFragment).dismissMenu()
            10 -> {
                val activity = target as FragmentActivity
                // A ChatActivity in selection mode leaves it first; navigateUp(0) then runs in
                // every case, and the cast to KeyboardActivity throws for any other activity type.
                if (activity is ChatActivity && activity.isSelectionMode()) {
                    activity.exitSelectionMode()
                }
                (activity as KeyboardActivity).navigateUp(0)
            }
            11 -> {
                val fragment = target as ChatMessagesFragment
                // scrollPosition is set to -1 before scrollRunnable runs synchronously within this
                // click.
                fragment.scrollPosition = -1
                fragment.scrollRunnable.run()
            }
            12 -> {
                val binding = target as ChatsTabBinding
                (binding.searchInput as EditText).setText("")
            }
            13 -> {
                val activity = target as MmsContactActivity
                // Builds a contacts insert intent prefilled with the name from the activity's
                // contact card.
                val intent = Intent("android.intent.action.INSERT").setType("vnd.android.cursor.dir/contact")
                    .putExtra("name", activity.contactCard.formattedName.value)
                val telephoneNumbers = activity.contactCard.telephoneNumbers
                // Only the first three phone numbers and the first three emails are copied, into
                // primary, secondary and tertiary extras. For example, four numbers fill phone,
                // secondary_phone and tertiary_phone, and the fourth is dropped. A type extra is
                // null when its entry has no types.
                if (telephoneNumbers.size >= 1) {
                    intent.putExtra("phone", telephoneNumbers[0].text)
                        .putExtra("phone_type", telephoneNumbers[0].types.firstOrNull()?.value)
                }
                if (telephoneNumbers.size >= 2) {
                    intent.putExtra("secondary_phone", telephoneNumbers[1].text)
                        .putExtra("secondary_phone_type", telephoneNumbers[1].types.firstOrNull()?.value)
                }
                if (telephoneNumbers.size >= 3) {
                    intent.putExtra("tertiary_phone", telephoneNumbers[2].text)
                        .putExtra("tertiary_phone_type", telephoneNumbers[2].types.firstOrNull()?.value)
                }
                val emails = activity.contactCard.emails
                if (emails.size >= 1) {
                    intent.putExtra("email", emails[0].value)
                        .putExtra("email_type", emails[0].types.firstOrNull()?.value)
                }
                if (emails.size >= 2) {
                    intent.putExtra("secondary_email", emails[1].value)
                        .putExtra("secondary_email_type", emails[1].types.firstOrNull()?.value)
                }
                if (emails.size >= 3) {
                    intent.putExtra("tertiary_email", emails[2].value)
                        .putExtra("tertiary_email_type", emails[2].types.firstOrNull()?.value)
                }
                // The activity finishes right after handing off the intent.
                activity.startActivityWithAd(intent, null)
                activity.finish()
            }
            14 -> {
                val activity = target as MmsDetailActivity
                // Toggles playback, and updateProgress runs after either branch.
                if (activity.binding.videoView.isPlaying) {
                    activity.binding.videoView.pause()
                } else {
                    activity.binding.videoView.start()
                }
                activity.updateProgress()
            }
            15 -> {
                val fragment = target as VoiceRecordFragment
                // Four states: idle with nothing recorded starts a recording, a finished recording
                // is sent, an active recorder is stopped, and recording with no recorder yet
                // defers via runWhenReady with CallbackDispatcher kind 14.
                if (!fragment.isRecording() && !fragment.hasRecording()) {
                    fragment.startRecording()
                } else if (!fragment.isRecording() && fragment.hasRecording()) {
                    fragment.sendRecording()
                } else if (fragment.recorder != null) {
                    fragment.stopRecording()
                } else {
                    fragment.runWhenReady(CallbackDispatcher(fragment, 14))
                }
            }
            16 -> (target as GameActivity).onBackPressed()
            17 -> {
                val activity = target as CalculatorOnboardingActivity
                activity.finish()
                // Passing 0 and 0 removes the exit animation for this finish.
                activity.overridePendingTransition(0, 0)
            }
            18 -> {
                val activity = target as PasswordResetActivity
                // Passes true, plus ActionDispatcher kind 17 as the follow-up, to verifyAccount.
                activity.verifyAccount(true, ActionDispatcher(activity, 17))
            }
            19 -> {
                val fragment = target as ContactListFragment
                // ActivityNotFoundException is swallowed, so if no app handles raw contact inserts
                // the click does nothing.
                try {
                    fragment.startActivity(
                        Intent("android.intent.action.INSERT").setType("vnd.android.cursor.dir/raw_contact"),
                    )
                } catch (e: ActivityNotFoundException) {
                }
            }
            20 -> {
                val activity = target as InviteFriendsActivity
                // Outside reward mode the invites are always sent; in reward mode at least
                // minCount contacts must be selected. For example, minCount 3 with 2 selected does
                // nothing, and the analytics event is logged only in reward mode.
                if (!activity.rewardMode || activity.selectedContacts.size >= activity.minCount) {
                    if (activity.rewardMode) {
                        c_2.q(activity, AnalyticsEvent.PremiumInvite)
                    }
                    (activity.binding.a as Button).visibility = View.GONE
                    (activity.binding.b as ProgressBar).visibility = View.VISIBLE
                    // The button is hidden and the progress bar shown before sendInvites runs,
                    // then App.runInBackground receives ActionDispatcher and CallbackDispatcher,
                    // both kind 21.
                    activity.sendInvites()
                    App.runInBackground(ActionDispatcher(activity, 21), CallbackDispatcher(activity, 21))
                }
            }
            else -> {
                // Reached for any kind not matched above; view!! throws if onClick got a null
                // view. Request code 14859 identifies this result in the fragment's
                // onActivityResult.
                val fragment = target as ChatFragment
                val context = view!!.context
                fragment.startActivityForResult(
                    Intent(context, EvbeRenActivity::class.java)
                        .putExtra("StickerSetActivity.EXTRA_SEND_FINISHES", true),
                    14859,
                )
            }
        }
    }
}
