/*
 * Runs one of sixteen click behaviours chosen by the integer type, and casts the three untyped
 * slots back to the objects that behaviour needs. The secondary constructors fix the type and slot
 * order for types 3, 1 and 8. Other callers must pass a type and objects in exactly the order
 * their branch casts them. The listener itself holds no state between clicks. Anything that
 * persists lives in the passed objects, such as Ref holders, a view holder's timestamp field, the
 * shared preferences or a media player.
 */
package app.action

import ads.AdLayoutViews
import ads.NumberFormatter
import ads.CustomAd
import ads.EmojiStickerBar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.w1_2
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soltetix.messenger.App
import com.soltetix.messenger.Ringtone
import com.soltetix.messenger.zalvinia.ZalviNiaActivity
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.ChatInputFragment
import com.soltetix.messenger.chat.ChatMenuFragment
import com.soltetix.messenger.main.ProfileActivity
import com.soltetix.messenger.main.SettingsRingtoneActivity
import com.soltetix.messenger.sticker.Sticker
import com.soltetix.messenger.sticker.StickerSet
import com.soltetix.messenger.sticker.StickerSetActivity
import com.soltetix.messenger.sticker.EvbeRenFragment
import com.soltetix.messenger.telegram.RegisterActivity
import com.soltetix.messenger.utils.ConversationContactCache

import fastscroll.app.fastscrollalphabetindex.AlphabetIndexFastScrollRecyclerView

import java.util.Calendar

import app.chat.ui.ChatMessageAdapter
import app.chat.ui.ChatBaseActivity
import app.notify.BaseActivity
import app.notify.AppPreferences
import app.db.Message2
import app.util.ErrorLogger
import app.messaging.AdBinding
import app.messaging.ConfirmDialog
import app.contacts.ContactListFragment
import app.contacts.ContactViewHolder
import app.contacts.ConversationViewHolder
import app.contacts.ConversationFragment
import app.dialogs.DateTimePickerDialog as ActivityTracker
import evberen.StickerSetFragment
import evberen.EvbeRenAdapter

import kotlin.jvm.internal.Ref

// Click listener shared by several screens: [type] selects the action, the other fields carry its arguments.
class AdClickListener(
    val first: Any?,
    val type: Int,
    val second: Any?,
    val third: Any?
) : View.OnClickListener {

    /**
     * Fixes type 3: the date-time dialog holder goes first, then the callback that receives the
     * chosen epoch milliseconds, then the dialog to dismiss at the end.
     */
    constructor(picker: ActivityTracker, callback: (Long) -> Unit, dialog: AlertDialog) :
        this(picker, 3, callback, dialog)

    /**
     * Fixes type 1 and keeps the slot order that branch casts: the sheet, then the confirm dialog,
     * then the callback.
     */
    constructor(bottomSheetDialog: BottomSheetDialog, confirmDialog: ConfirmDialog, callback: (Boolean) -> Unit) :
        this(bottomSheetDialog, 1, confirmDialog, callback)

    /**
     * Fixes type 8, where a tap on a message either toggles its selection or runs the given
     * action.
     */
    constructor(adapter: ChatMessageAdapter, message: Message2, action: () -> Unit) :
        this(adapter, 8, message, action)

    override fun onClick(view: View?) {
        // Every branch casts first, second and third to fixed types, so a listener built with
        // mismatched objects fails with ClassCastException only when clicked. Any type other than
        // 0 to 14 falls through to the sticker-set removal branch.
        when (this.type) {
            0 -> {
                val binding = this.first as AdBinding
                val registerActivity = this.second as RegisterActivity
                // Both inputs must be non-blank after trimming, so an input of only spaces counts
                // as empty. Otherwise the click does nothing and no dialog appears.
                if ((binding.primaryView as EditText).text.trim().length != 0) {
                    if ((binding.secondaryView as EditText).text.trim().length != 0) {
                        AlertDialog.Builder(registerActivity).apply {
                            setTitle(2131952576)
                            setMessage(this@AdClickListener.third as String)
                            // The positive button passes the same binding and activity onward, so
                            // the confirmation handler can read the entered values.
                            setPositiveButton(2131952572, DialogButtonListener(0, binding, registerActivity))
                                .setNegativeButton(2131952575, DialogActionListener(1)).show()
                        }
                    }
                }
            }
            1 -> {
                val bottomSheetDialog = this.first as BottomSheetDialog
                val confirmDialog = this.second as ConfirmDialog
                val callback = this.third as (Boolean) -> Unit
                // The sheet is dismissed before the network check, so it closes whatever the later
                // steps do.
                bottomSheetDialog.dismiss()
                val app = confirmDialog.app as App
                val isInternetAvailable = app.isNetworkConnected()
                val activity = confirmDialog.activity as Activity
                // When offline, the callback is never invoked, and the caller's flow stops at the
                // no-internet dialog.
                if (!isInternetAvailable) {
                    (activity as BaseActivity).showNoInternetDialog()
                } else {
                    // connect() runs before isConfigured is read. The error dialog only reports a
                    // failed setup, and the callback below still receives true in both cases.
                    app.telegram.connect()
                    if (!app.telegram.isConfigured) {
                        AlertDialog.Builder(activity).apply {
                            setTitle(2131952505)
                            setMessage("Free message provider failed to initialize, please try reinstalling the application or contact support.")
                            setPositiveButton(2131951681, DialogActionListener(2)).show()
                        }
                    }
                    callback.invoke(true)
                }
            }
            2 -> {
                val customAd = this.first as CustomAd
                val adLayoutViews = this.second as AdLayoutViews
                val afterClick = this.third as PostClickAction
                val action = customAd.action
                // A supplied action takes precedence over the intent. The intent is started only
                // when the layout's context is an Activity. afterClick runs in every case, even
                // when neither the action nor the intent is set.
                if (action != null) {
                    action.invoke()
                } else {
                    val intent = customAd.intent
                    if (intent != null) {
                        (adLayoutViews.layout.context as? Activity)?.startActivity(intent)
                    }
                }
                afterClick.invoke()
            }
            3 -> {
                val datePickerUtil = this.first as ActivityTracker
                val callback = this.second as (Long) -> Unit
                val datePicker = (datePickerUtil.datePicker as DatePicker)
                val timePicker = (datePickerUtil.timePicker as TimePicker)
                // Confirmation takes two clicks: the first swaps the date picker for the time
                // picker, and the second builds the timestamp and closes the dialog.
                if (datePicker.visibility == View.VISIBLE) {
                    datePicker.visibility = View.GONE
                    timePicker.visibility = View.VISIBLE
                } else {
                    val instance: Calendar = Calendar.getInstance()
                    instance.set(Calendar.YEAR, datePicker.year)
                    // DatePicker months are zero-based like Calendar.MONTH, so the value passes
                    // through unchanged.
                    instance.set(Calendar.MONTH, datePicker.month)
                    instance.set(Calendar.DAY_OF_MONTH, datePicker.dayOfMonth)
                    // Before API 23 the time is read through the older currentHour and
                    // currentMinute getters, which return boxed Integers.
                    instance.set(
                        Calendar.HOUR_OF_DAY,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) timePicker.hour else timePicker.currentHour.toInt()
                    )
                    instance.set(
                        Calendar.MINUTE,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) timePicker.minute else timePicker.currentMinute.toInt()
                    )
                    // Seconds and milliseconds are zeroed so the result is the exact start of the
                    // chosen minute in the device time zone. For example, 14:05 yields
                    // 14:05:00.000 instead of carrying over the current seconds.
                    instance.set(Calendar.SECOND, 0)
                    instance.set(Calendar.MILLISECOND, 0)
                    callback.invoke(instance.timeInMillis)
                    (this.third as AlertDialog).dismiss()
                }
            }
            4 -> {
                val stickerBar = this.first as EmojiStickerBar
                val selectedRef = this.second as Ref.ObjectRef<Sticker?>
                val positionRef = this.third as Ref.IntRef
                val context = stickerBar.context
                androidx.concurrent.futures.a_2.w(
                    com.bumptech.glide.c_2.e(context).stickerManager.prefs as SharedPreferences,
                    "suggestDialogDaysShown", 3
                )
                val onSticker = stickerBar.onSticker
                // The handler is called only when the bar has one. selectedRef must hold a sticker
                // by then, or the !! throws.
                if (onSticker != null) {
                    onSticker.invoke(selectedRef.element!!, positionRef.element)
                }
            }
            5 -> {
                val telegramSignupActivity = this.second as ZalviNiaActivity
                val textInput = (this.first as EditText)
                // Only a non-empty name is saved. The length check does not trim, so a name made
                // of spaces is accepted, and the dialog stays open on empty input.
                if (textInput.text.length > 0) {
                    telegramSignupActivity.app.prefs.prefs.edit()
                        .putString("profileName", textInput.text.toString()).apply()
                    (this.third as AlertDialog).dismiss()
                    // toggle() is called only after the name is stored and the dialog is
                    // dismissed.
                    telegramSignupActivity.toggle()
                }
            }
            6 -> {
                val prefs = this.first as AppPreferences
                val chatBaseActivity = this.second as ChatBaseActivity
                val inputFragment = this.third as ChatInputFragment
                val searchQuery = chatBaseActivity.searchQuery
                // Reads the stored flag for the chat keyed by the activity's searchQuery and
                // writes back its opposite, so false becomes true.
                prefs.setChatBlocked(searchQuery, !prefs.isChatBlocked(searchQuery))
                inputFragment.setSecondaryViewVisible(false)
                val chatActivity = (chatBaseActivity as ChatActivity)
                // The cast requires the activity to be a ChatActivity. The mute button is
                // refreshed only when a menu fragment exists.
                val menuFragment: ChatMenuFragment? = chatActivity.getMenuFragment()
                menuFragment?.updateMuteButton(chatActivity)
            }
            7 -> {
                val baseActivity = this.second as BaseActivity
                val contact = this.third as ConversationContactCache.Contact
                (this.first as AlertDialog).dismiss()
                // The dialog is dismissed first. ACTION_DIAL opens the dialer with the number
                // filled in rather than placing the call.
                baseActivity.startActivityWithAd(
                    Intent(
                        "android.intent.action.DIAL",
                        Uri.parse("tel:" + contact.number)
                    ), null
                )
            }
            8 -> {
                val chatMessageAdapter = this.first as ChatMessageAdapter
                val message2 = this.second as Message2
                // While any message is selected, taps change the selection instead of running the
                // action.
                if (chatMessageAdapter.hasSelection()) {
                    chatMessageAdapter.toggleSelection(message2)
                } else {
                    (this.third as () -> Unit).invoke()
                }
            }
            9 -> {
                val shownRef = this.first as Ref.BooleanRef
                val bottomSheetDialog2 = this.second as BottomSheetDialog
                val actionRef = this.third as Ref.ObjectRef<(() -> Unit)?>
                // The shown flag is cleared before dismissing, so code that checks it sees the
                // sheet as closed. The pending action then runs only if one was stored.
                shownRef.element = false
                bottomSheetDialog2.dismiss()
                val action = actionRef.element
                action?.invoke()
            }
            10 -> {
                val conversationViewHolder = this.first as ConversationViewHolder
                val message2 = this.second as Message2
                // Ignores repeated taps within one second.
                if (System.currentTimeMillis() - conversationViewHolder.stableId > 1000L) {
                    // stableId serves here as the time of the last accepted tap and is updated
                    // only when a tap passes. For taps at 5000 ms and 5800 ms, the second is
                    // dropped because 800 is not above 1000.
                    conversationViewHolder.stableId = System.currentTimeMillis()
                    val context = this.third as Context
                    // Type 3 messages open the intent built by ErrorLogger. All other types open
                    // the conversation thread, but only when the context is a BaseActivity.
                    if (message2.type == 3) {
                        context.startActivity(ErrorLogger.buildMessageIntent(conversationViewHolder.itemView.context, message2))
                    } else {
                        val baseActivity2 = context as? BaseActivity
                        if (baseActivity2 != null) {
                            // A null address is passed as an empty string. The thread id travels
                            // in the bundle so the chat opens on that thread.
                            val address = message2.address ?: ""
                            val bundle = Bundle()
                            bundle.putLong("com.soltetix.messenger.chat.EXTRA_THREAD_ID", message2.threadId)
                            baseActivity2.openChat(address, bundle)
                        }
                    }
                }
            }
            11 -> {
                val contactsFragment = this.first as ContactListFragment
                val binding1 = this.second as AdBinding
                val contactViewHolder = this.third as ContactViewHolder
                val alphabetIndexFastScrollRecyclerView =
                    binding1.secondaryView as AlphabetIndexFastScrollRecyclerView
                var itemId: Long? = null
                // itemId stays null when the list has no adapter. A null or -1 id
                // (RecyclerView.NO_ID) sends the typed search text to a chat instead of loading a
                // contact.
                val adapter = alphabetIndexFastScrollRecyclerView.getAdapter()
                if (adapter != null) {
                    itemId =
                        adapter.getItemId(alphabetIndexFastScrollRecyclerView.getChildAdapterPosition(contactViewHolder.itemView))
                }
                if (itemId != null && itemId != -1L) {
                    val bundle2 = Bundle()
                    bundle2.putLong("LOADER_CONTACT_PHONENUMBERS_CONTACT_ID", itemId)
                    // Restarting loader 2 with the contact id reloads data for that contact, and
                    // the fragment itself receives the loader callbacks.
                    contactsFragment.loaderManager.restartLoader(2, bundle2, contactsFragment)
                } else {
                    // searchQuery must be non-null here, and it is formatted to E.164 before the
                    // chat opens.
                    contactsFragment.openChatActivity(
                        NumberFormatter.formatE164(
                            contactsFragment.requireContext(),
                            contactsFragment.searchQuery!!
                        )
                    )
                }
            }
            12 -> {
                val profileActivity = this.second as ProfileActivity
                val profileNameInput = (this.first as EditText)
                // The same non-empty rule applies as in the signup dialog. After saving, the
                // displayed name is re-read from prefs, falling back to a string resource when it
                // is null.
                if (profileNameInput.text.length > 0) {
                    profileActivity.app.prefs.prefs.edit()
                        .putString("profileName", profileNameInput.text.toString()).apply()
                    (this.third as AlertDialog).dismiss()
                    profileActivity.binding.profileName.setText(profileActivity.app.prefs.profileName
                        ?: profileActivity.getString(2131952404))
                }
            }
            13 -> {
                val conversationFragment = this.first as ConversationFragment
                val ringtone = this.second as Ringtone
                val binding = this.third as w1_2
                // The chosen ringtone's uri is recorded first, then the whole list is rebound with
                // notifyDataSetChanged before the preview plays.
                val settingsRingtoneActivity = conversationFragment.getActivity() as? SettingsRingtoneActivity
                if (settingsRingtoneActivity != null) {
                    settingsRingtoneActivity.initialRingtone = ringtone.uri
                }
                (binding.g as RecyclerView).getAdapter()?.notifyDataSetChanged()
                val settingsRingtoneActivity2 = conversationFragment.getActivity() as? SettingsRingtoneActivity
                if (settingsRingtoneActivity2 != null) {
                    val notificationUri = ringtone.notificationUri
                    if (notificationUri != null) {
                        try {
                            // reset() returns the shared player to the idle state that
                            // setDataSource needs after an earlier preview. Any failure while
                            // loading or playing is caught, so the click then simply plays
                            // nothing.
                            settingsRingtoneActivity2.mediaPlayer.reset()
                            settingsRingtoneActivity2.mediaPlayer.setDataSource(settingsRingtoneActivity2, notificationUri)
                            settingsRingtoneActivity2.mediaPlayer.prepare()
                            settingsRingtoneActivity2.mediaPlayer.start()
                        } catch (unused: Exception) {
                        }
                    }
                }
            }
            14 -> {
                val fragment = this.first as StickerSetFragment
                val stickerSet = this.third as StickerSet
                // The fragment starts the set's screen, using the context from the second slot and
                // passing the set id and a boolean extra.
                fragment.startActivity(
                    Intent(this.second as Context, StickerSetActivity::class.java)
                        .putExtra("StickerSetActivity.EXTRA_STICKER_SET_ID", stickerSet.id)
                        .putExtra("StickerSetActivity.EXTRA_SEND_FINISHES", true)
                )
            }
            else -> {
                val storeAdapter = this.first as EvbeRenAdapter
                val stickerSet2 = this.second as StickerSet
                val evbeRenFragment = this.third as EvbeRenFragment
                val stickerPrefs = com.bumptech.glide.c_2.e(storeAdapter.context).stickerManager
                (stickerPrefs.prefs as SharedPreferences).edit().remove("setUnlocked" + stickerSet2.id).apply()
                val list = (stickerPrefs.loadStickerSetsOrder() as Collection<Long>).toMutableList()
                list.remove(stickerSet2.id)
                stickerPrefs.saveStickerSetsOrder(list)
                com.bumptech.glide.c_2.e(stickerPrefs.app as App)
                // The remaining work for the set runs in the background through ActionTask.
                // updateList() is called right away and does not wait for it.
                App.runInBackground(ActionTask(20, stickerSet2, stickerPrefs), null)
                evbeRenFragment.updateList()
            }
        }
    }
}
