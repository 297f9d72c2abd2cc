/*
 * Routes each click on the profile and settings screen to one of thirty branches, chosen by the
 * action number fixed when the listener is built, so one class serves many rows. Each branch works
 * on the ProfileActivity passed in. Branches flip stored preferences and copy them into the
 * binding's switches, open other settings screens, build mail or share chooser intents, or open
 * dialogs whose results go to ProfileResultFunction, ProfileActionFunction or
 * ProfileThemeDialogListener. Any unmatched action number falls through to the quick reply toggle.
 * Nothing is kept between clicks; all state lives in the activity's preferences and binding.
 */
package app.contacts

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.soltetix.messenger.R
import com.soltetix.messenger.zalvinia.ZalviNiaActivity
import com.soltetix.messenger.backup.SettingsBackupActivity
import com.soltetix.messenger.lock.SettingsLockActivity
import com.soltetix.messenger.main.ProfileActivity
import com.soltetix.messenger.main.SettingsAvatarActivity
import com.soltetix.messenger.main.SettingsNotificationsActivity
import com.soltetix.messenger.main.SettingsRingtoneActivity
import com.soltetix.messenger.main.SettingsSimActivity
import com.soltetix.messenger.main.SettingsWallpaperActivity
import com.soltetix.messenger.premium.CoinsPurchaseActivity
import com.soltetix.messenger.premium.PremiumActivity
import com.soltetix.messenger.sticker.EvbeRenActivity
import com.soltetix.messenger.translate.SettingsTranslationActivity
import alertdialog.DialogBuilderWrapper
import app.action.ContactSyncFunction
import app.ads.StyledDialogManager
import app.chat.ui.AvatarPicker
import app.chat.ui.DeferredUiTask
import app.util.DialogHelper
import app.messaging.ConfirmDialog
import app.notify.AnalyticsEvent
import app.util.IoUtils
import app.util.StreamUtils
import java.io.File
import java.util.Locale

/**
 * The action is read on every click, so each instance always runs the same branch for the view it
 * is attached to.
 */
class ProfileClickListener(val activity: ProfileActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // The value passed is the opposite of the stored flag, read with a default of
                // true, so when the key is unset, false is passed.
                com.google.android.gms.internal.ads.b_2.n(activity.app.prefs.prefs, "deliveryReport", !activity.app.prefs.prefs.getBoolean("deliveryReport", true))
                // The switch is set from the value read back from preferences, not from the value
                // just computed, so it shows whatever ended up stored.
                activity.binding.deliveryReportSwitch.isChecked = activity.app.prefs.prefs.getBoolean("deliveryReport", true)
            }
            1 -> {
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    // Pairing ACTION_SENDTO with mailto: data limits the chooser to apps that
                    // handle mail.
                    data = Uri.parse("mailto:")
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(IoUtils.appContext.getString(R.string.app_email)))
                    putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback))
                    // The leading blank lines leave room for the user's message above a footer
                    // with the app name, build, Android release, API level and the default
                    // locale's display name.
                    putExtra(
                        Intent.EXTRA_TEXT,
                        "\r\n\r\nSent from ${activity.getString(R.string.app_name)} v3.25.0/217 Android ${Build.VERSION.RELEASE} API${Build.VERSION.SDK_INT} ${Locale.getDefault().displayName}"
                    )
                }
                val chooserIntent = Intent.createChooser(intent, activity.getString(R.string.feedback))
                // External launches on this screen go through startActivityWithAd with a null
                // second argument instead of plain startActivity.
                activity.startActivityWithAd(chooserIntent, null)
            }
            2 -> {
                activity.app.requestDefaultSmsApp(activity, 2)
            }
            3 -> {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    // The share text is R.string.app formatted with the store URL string as its
                    // argument.
                    putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app, IoUtils.appContext.getString(R.string.url_play)))
                }
                val chooserIntent = Intent.createChooser(intent, activity.getString(R.string.share))
                activity.startActivityWithAd(chooserIntent, null)
            }
            4 -> {
                DialogHelper.showDialog(activity)
            }
            5 -> {
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    type = "text/plain"
                    data = Uri.parse("mailto:")
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(IoUtils.appContext.getString(R.string.app_email)))
                    putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.help_title))
                    putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.help_message))
                }
                val chooserIntent = Intent.createChooser(intent, activity.getString(R.string.help_title))
                activity.startActivityWithAd(chooserIntent, null)
            }
            6 -> {
                try {
                    // Only ActivityNotFoundException is caught, so if no app can open the
                    // subscriptions link, the exception goes to c_2.o with a tag naming this
                    // handler and the click ends there.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=${activity.packageName}"))
                    activity.startActivityWithAd(intent, null)
                } catch (e: ActivityNotFoundException) {
                    com.bumptech.glide.c_2.o("ProfileActivity.onSubscription", e)
                }
            }
            7 -> {
                activity.startActivity(Intent(activity, EvbeRenActivity::class.java))
            }
            8 -> {
                // It is inflated with a null parent because the view becomes the dialog's whole
                // content.
                val view = activity.layoutInflater.inflate(R.layout.view_textfield, null)
                // The !! assumes the layout always contains textEdit; if the id is missing, this
                // throws.
                val editText = view.findViewById<EditText>(R.id.textEdit)!!
                // The field starts with the current profile name.
                editText.setText(activity.app.prefs.profileName)
                val dialog = DialogBuilderWrapper(activity, R.style.DialogStyle)
                    .setView(view)
                    .show()
                // The safe call covers a dialog without a window; the background is applied after
                // show().
                dialog.window?.setBackgroundDrawableResource(R.drawable.background_dialog)
                val okButton = view.findViewById<Button>(R.id.okButton)!!
                // The OK button comes from the inflated layout, not from the builder, so its
                // listener is given the field, the activity and the dialog directly.
                okButton.setOnClickListener(
                    ContactSyncFunction(editText, 12, activity, dialog)
                )
                // The task is posted to the field's queue, so it runs after this click handler
                // returns and the dialog has been shown.
                editText.post(DeferredUiTask(8, editText, activity))
            }
            9 -> {
                // Request code 1 lets the activity's result handling tell this screen's result
                // apart from others.
                activity.startActivityForResult(Intent(activity, PremiumActivity::class.java), 1)
            }
            10 -> {
                activity.app.prefs.setFeatureSeen("lock")
                activity.startActivity(Intent(activity, SettingsLockActivity::class.java))
            }
            11 -> {
                // The switch is put back to the stored setting, so the tap alone changes nothing;
                // any change is left to the dialog's callback.
                activity.binding.telegramSwitch.isChecked = activity.app.prefs.isTelegramOn
                ConfirmDialog(activity).show(ProfileResultFunction(activity, 2))
                activity.refreshViews()
            }
            12 -> {
                activity.app.prefs.setFeatureSeen("wallpaper")
                activity.startActivity(Intent(activity, SettingsWallpaperActivity::class.java))
            }
            13 -> {
                activity.app.prefs.setFeatureSeen("zalviNia")
                activity.startActivity(Intent(activity, ZalviNiaActivity::class.java))
            }
            14 -> {
                activity.startActivity(Intent(activity, SettingsBackupActivity::class.java))
            }
            15 -> {
                activity.startActivity(Intent(activity, SettingsTranslationActivity::class.java))
            }
            16 -> {
                // Turning chat heads on needs the overlay permission first
                if (!activity.app.prefs.isChatHead && !StreamUtils.hasOverlayPermission(activity)) {
                    StreamUtils.requestOverlayPermission(activity)
                    // Nothing here retries after the permission is granted, so the setting stays
                    // off until the row is tapped again.
                    return
                }
                // This point is reached when turning chat heads off, which never needs the
                // permission, or when turning them on with the permission already granted.
                activity.app.prefs.isChatHead = !activity.app.prefs.isChatHead
                activity.binding.chatHeadSwitch.isChecked = activity.app.prefs.isChatHead
                // Which event is passed depends on the new value, so each toggle reports its
                // direction.
                com.bumptech.glide.c_2.q(
                    activity,
                    if (activity.app.prefs.isChatHead) AnalyticsEvent.ChatHeadActivated
                    else AnalyticsEvent.ChatHeadDeactivated
                )
            }
            17 -> {
                // The coin store is opened only when the network is connected; otherwise the
                // no-internet dialog is shown.
                if (!activity.app.isNetworkConnected()) {
                    activity.showNoInternetDialog()
                } else {
                    activity.startActivity(Intent(view?.context, CoinsPurchaseActivity::class.java))
                }
            }
            18 -> {
                activity.startActivity(Intent(activity, SettingsRingtoneActivity::class.java))
            }
            19 -> {
                // This delegates to the row's own click listener, so the result matches tapping
                // that row directly.
                activity.binding.soundRow.performClick()
            }
            20 -> {
                activity.binding.notificationsRow.performClick()
            }
            21 -> {
                activity.binding.lockRow.performClick()
            }
            22 -> {
                // The picker is given two ProfileActionFunction callbacks, with modes 2 and 4.
                val avatarPicker = AvatarPicker(
                    activity,
                    ProfileActionFunction(activity, 2),
                    ProfileActionFunction(activity, 4)
                )
                // The extra option is only shown when a profile picture is saved
                val profileFile = File(activity.filesDir, "profile.png")
                if (profileFile.exists()) {
                    avatarPicker.avatarView.setOnClickListener(
                        StyledDialogManager(10, avatarPicker, ProfileActionFunction(activity, 1))
                    )
                    // Visibility is set only here, so without a saved profile.png the view keeps
                    // whatever visibility AvatarPicker gave it.
                    avatarPicker.avatarView.visibility = View.VISIBLE
                }
                avatarPicker.loadAvatar(avatarPicker.avatarTarget, true, null)
            }
            23 -> {
                val builder = DialogBuilderWrapper(activity)
                builder.setTitle(R.string.settingsFontSize)
                // The stored fontSize is used as the checked index into the four labels; the
                // default of 0 checks the first one when the key is unset.
                builder.setSingleChoiceItems(
                    arrayOf(
                        activity.getString(R.string.font_size_small),
                        activity.getString(R.string.font_size_medium),
                        activity.getString(R.string.font_size_large),
                        activity.getString(R.string.font_size_extra_large)
                    ),
                    activity.app.prefs.prefs.getInt("fontSize", 0),
                    ProfileThemeDialogListener(activity, 0)
                )
                // A null listener means Cancel only closes the dialog.
                builder.setNegativeButton(R.string.buttonCancel, null)
                val dialog = builder.show()
                dialog.window?.setBackgroundDrawableResource(R.drawable.background_dialog)
            }
            24 -> {
                activity.startActivity(Intent(activity, SettingsAvatarActivity::class.java))
            }
            25 -> {
                activity.startActivity(Intent(activity, SettingsSimActivity::class.java))
            }
            26 -> {
                activity.startActivity(Intent(activity, SettingsNotificationsActivity::class.java))
            }
            27 -> {
                // Unlike action 0 and the fallback, the current value here comes from the
                // isPersistentNotification property, not a direct getBoolean.
                com.google.android.gms.internal.ads.b_2.n(activity.app.prefs.prefs, "persistentNotification", !activity.app.prefs.isPersistentNotification)
                activity.binding.persistentSwitch.isChecked = activity.app.prefs.isPersistentNotification
                // This runs after the switch update, so the notification follows the newly stored
                // setting.
                activity.app.updatePersistentNotification()
                // Only turning the notification off sends an analytics event.
                if (!activity.app.prefs.isPersistentNotification) {
                    com.bumptech.glide.c_2.q(activity, AnalyticsEvent.PersistentNotificationDisable)
                }
            }
            28 -> {
                activity.app.prefs.setFeatureSeen("nightMode")
                // The row is hidden as soon as it is tapped, before any choice is made.
                activity.binding.nightModeRow.visibility = View.GONE

                // Android 10 (API 29) is the first release with a system-wide dark theme, which
                // the dynamic option follows.
                val isDynamicDarkModeAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                val nightModeItems = StreamUtils.toArrayList(
                    activity.getString(R.string.settingsDarkMode),
                    activity.getString(R.string.settingsLightMode)
                )
                if (isDynamicDarkModeAvailable) {
                    // This item is appended last, so its index is 2; on every API level, dark is
                    // index 0 and light is index 1.
                    nightModeItems.add(activity.getString(R.string.settingsDynamicDarkMode))
                }

                val builder = DialogBuilderWrapper(activity)
                builder.setTitle(R.string.settingsThemeDialogTitle)
                // prefs.nightMode is used as the checked index, so a stored 2 on a device below Q
                // matches no item.
                builder.setSingleChoiceItems(nightModeItems.toTypedArray(), activity.app.prefs.nightMode, ProfileThemeDialogListener(activity, 1))
                builder.setNegativeButton(R.string.buttonCancel, null)
                val dialog = builder.show()
                dialog.window?.setBackgroundDrawableResource(R.drawable.background_dialog)
            }
            else -> {
                // Any action above 28 toggles quick reply, using the same flip and read-back
                // pattern as delivery reports, with a default of true.
                com.google.android.gms.internal.ads.b_2.n(activity.app.prefs.prefs, "quickReply", !activity.app.prefs.prefs.getBoolean("quickReply", true))
                activity.binding.quickReplySwitch.isChecked = activity.app.prefs.prefs.getBoolean("quickReply", true)
            }
        }
    }
}
