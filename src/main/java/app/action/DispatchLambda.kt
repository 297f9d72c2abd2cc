package app.action

import ads.AdViewHolder
import ads.BackgroundActionTask
import ads.NumberFormatter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.speech.RecognizerIntent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.N_2
import androidx.lifecycle.Y_2
import androidx.viewpager.widget.ViewPager
import app.chat.ui.ChatBaseActivity
import app.contacts.ContactListFragment
import app.contacts.ContactListHolder
import app.contacts.RingtoneSettingsFragment
import app.emoji.EmojiFragment2
import app.helpers.AppUtils
import app.messaging.FragmentEmojiBinding
import app.messaging.TaggedHolder
import app.notify.BaseActivity
import zalvinia.WifiDirectManager
import zalvinia.WifiDirectState
import com.soltetix.messenger.SplashActivity
import com.soltetix.messenger.zalvinia.ZalviNiaChatActivity
import com.soltetix.messenger.chat.ChatMenuFragment
import com.soltetix.messenger.lock.CalculatorOnboardingActivity
import com.soltetix.messenger.lock.IntruderActivity
import com.soltetix.messenger.lock.PasswordResetActivity
import com.soltetix.messenger.premium.InviteFriendsActivity
import com.soltetix.messenger.premium.PremiumActivity
import com.soltetix.messenger.telegram.CodeInputActivity
import database.DatabaseConfig
import database.DatabaseHelper
import datastore.FileDataStore
import policy.ErrorPolicy
import slots.SlotHolder
import text.formatResString
import app.util.appContext
import tracking.ActivityTracker
import java.io.File
import kotlin.jvm.internal.Lambda

/** Runs one no-argument action on [receiver], selected by [kind]. */
class DispatchLambda(val receiver: Any, val kind: Int) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> with(receiver as CodeInputActivity) {
                try {
                    // The market scheme is tried first; if no store app handles it, the same
                    // listing is opened over https instead.
                    startActivityWithAd(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.telegram.messenger")), null)
                } catch (_: Exception) {
                    startActivityWithAd(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")), null)
                }
                Unit
            }
            1 -> {
                (receiver as AdViewHolder).lastRefreshMillis = 0
                Unit
            }
            2 -> with(receiver as ActivityTracker) {
                // A copy of the map is passed, so later changes to visibleTabs do not reach the
                // updated tabs.
                updateTabs((visibleTabs as Map<*, *>).toMap())
                Unit
            }
            3 -> with(receiver as DatabaseConfig) {
                when {
                    // noBackupFilesDir exists only from API 23, so older devices, a null name or
                    // useNoBackup=false fall through to the plain name; the double-bang is safe
                    // because name was just checked non-null.
                    Build.VERSION.SDK_INT >= 23 && name != null && useNoBackup -> {
                        val referenceFile = File(context.noBackupFilesDir, name!!).absolutePath
                        DatabaseHelper(context, referenceFile, ErrorPolicy(4), callback, flag)
                    }

                    else ->
                        DatabaseHelper(context, name, ErrorPolicy(4), callback, flag)
                }.apply { setWriteAheadLoggingEnabled(this@with.walEnabled) }
            }
            4 -> with(receiver as FragmentEmojiBinding) {
                View.inflate(root as SplashActivity, 2131558673, null) as ViewGroup
            }
            // The new array matches the receiver's length and holds only nulls until filled.
            5 -> arrayOfNulls<SlotHolder>((receiver as Array<*>).size)
            6 -> with(receiver as FileDataStore) {
                val file: File = fileProvider()
                val absolutePath: String = file.absolutePath
                // The check and the add must happen under one lock, or two stores opening the same
                // path at once could both pass the contains test.
                synchronized(FileDataStore.lock) {
                    if (FileDataStore.activeFiles.contains(absolutePath)) {
                        // A second live store on the same absolute path is rejected here; the path
                        // is only added after this check passes, so a failed open leaves the set
                        // unchanged.
                        error(
                            "There are multiple DataStores active for the same file: $file. You should " +
                                    "either maintain your DataStore as a singleton or confirm that there is " +
                                    "no two DataStore's active on the same file (by confirming that the scope" +
                                    " is cancelled)."
                        )
                    }
                    FileDataStore.activeFiles.add(absolutePath)
                }
                file
            }
            7 -> with(receiver as ProduceFileLambda) {
                val file: File = invoke() as File
                val ext = file.extension
                // Only the exact extension "preferences_pb" is accepted; a file named "x.pb" or
                // with no extension at all fails, since extension is the text after the last dot.
                if (ext == "preferences_pb") {
                    file
                } else {
                    error("File extension for file: $file does not match required extension for Preferences file: preferences_pb")
                }
            }
            8 -> N_2.f(receiver as Y_2)
            9 -> {
                (receiver as BackgroundActionTask).invoke()
                Unit
            }
            10 -> with(receiver as ZalviNiaChatActivity) { AppUtils.findIdByNumber(this, searchQuery) }
            11 -> {
                (receiver as WifiDirectManager).setState(WifiDirectState.DISABLED)
                Unit
            }
            12 -> {
                (receiver as ChatBaseActivity).launchCamera()
                Unit
            }
            13 -> with(receiver as ChatMenuFragment) {
                // The intent is pinned to the store package, so if that package is missing the
                // ActivityNotFoundException falls back to the web listing.
                try {
                    startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.tachyon")).setPackage(
                            "com.android.vending"
                        )
                    )
                } catch (_: ActivityNotFoundException) {
                    startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.tachyon"))
                    )
                }
                Unit
            }
            14 -> with(receiver as EmojiFragment2) {
                adapter?.notifyDataSetChanged()
                Unit
            }
            15 -> (with(receiver as CalculatorOnboardingActivity) { with(binding) { pager.currentItem } })
            16 -> (with(receiver as IntruderActivity) { (binding.visibleTabs as ViewPager).currentItem })
            17 -> with(receiver as PasswordResetActivity) {
                // Resetting lastUnlock to 0 means the next check will not treat the app as
                // recently unlocked.
                app.lastSyncTime = 0
                com.bumptech.glide.c_2.x(this, null, null)
                Unit
            }
            18 -> with(receiver as ContactListHolder) {
                // Devices with no speech recognizer throw here; the failure is swallowed, so the
                // tap simply does nothing. Request code 1 must match the result handler.
                try {
                    startActivityForResult(
                        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM), 1
                    )
                } catch (_: ActivityNotFoundException) {}
                Unit
            }
            19 -> with(receiver as ContactListFragment) {
                try {
                    startActivityForResult(
                        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM), 1
                    )
                } catch (_: ActivityNotFoundException) {}
                Unit
            }
            20 -> {
                (receiver as RingtoneSettingsFragment).reloadRingtones()
                Unit
            }
            21 -> with(receiver as InviteFriendsActivity) {
                // The message text is built once before the loop, so every selected contact
                // receives the same body.
                val obstructionFormat = formatResString(this, 2131951752, appContext.getString(2131951902))
                for (id in selectedContacts) {
                    // Each contact id is queried separately for its phone numbers; only the first
                    // row is used, so a contact with several numbers gets one message, and a
                    // contact with none is skipped.
                    contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf<String>(ContactsContract.CommonDataKinds.Phone.NUMBER), "contact_id=$id", null, null)
                        ?.use { cursor ->
                            if (cursor.moveToFirst()) {
                                // The number is normalized before lookup so the thread id and the
                                // recipient address agree on one format.
                                val oss = NumberFormatter.formatE164(this, cursor.getString(0))
                                TaggedHolder(this, AppUtils.findIdByNumber(this, oss), oss, obstructionFormat, -1, 0).sendMessage(null)
                            }
                        }
                }
                Unit
            }
            22 -> {
                (receiver as BaseActivity).startActivityForResult(Intent((receiver), InviteFriendsActivity::class.java), 10)
                Unit
            }
            23 -> with(receiver as PremiumActivity) { finish() }
            else -> with(receiver as androidx.work.B_2) { m() }
        }
    }
}
