/*
 * Routes clicks from many screens through one View.OnClickListener: the integer kind picks a
 * branch, and that branch casts target and state to the types it expects. A kind paired with the
 * wrong objects therefore fails with a ClassCastException when clicked, not when the listener is
 * built. The branches dismiss dialogs and sheets and run callbacks, toggle chat input and panels,
 * connect to a Wi-Fi Direct peer, drive PIN keypads, and start update flows. The three secondary
 * constructors fix kind to 8, 2 or 0, told apart by parameter order and type. Any kind outside 0
 * to 27 falls to the ringtone-removal branch.
 */
package ads

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import app.notify.KeyboardActivity
import app.dialog.ActionHandler as CallbackAdapter
import app.chat.ui.ActionClickListener
import app.chat.ui.AvatarPicker
import app.chat.ui.ChatActionCallback
import app.chat.ui.ChatBaseActivity
import app.chat.ui.ChatTaskRunnable
import app.chat.ui.ImageGridPicker
import app.helpers.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.VibrationEffects
import com.google.firebase.inappmessaging.internal.p as ActivityCallbackRouter
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.soltetix.messenger.App
import com.soltetix.messenger.ChatHeadService
import com.soltetix.messenger.Ringtone
import com.soltetix.messenger.zalvinia.ZalviNiaActivity
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.ChatInputFragment
import com.soltetix.messenger.chat.RecipientInputActivity
import com.soltetix.messenger.chat.WallpaperColourActivity
import com.soltetix.messenger.emoji.EmojiTextView
import com.soltetix.messenger.games.Games.Category
import com.soltetix.messenger.games.Games.Game
import com.soltetix.messenger.games.GamesActivity
import com.soltetix.messenger.lock.CalculatorActivity
import com.soltetix.messenger.lock.PasswordActivity
import com.soltetix.messenger.lock.PasswordResetActivity
import com.soltetix.messenger.main.MainActivity
import com.soltetix.messenger.main.SettingsRingtoneActivity
import com.soltetix.messenger.premium.PremiumActivity
import com.soltetix.messenger.utils.QuickReplyView
import app.util.ChatActivityBinding
import app.util.ChatInputBinding
import handlers.EmojiSelection
import app.contacts.AppUpdateListener
import app.contacts.ContactListHolder
import app.contacts.ProfileActionFunction
import home.ProfileFunction
import app.contacts.RingtoneSettingsFragment
import kotlin.jvm.internal.Ref
import model.MessageRow
import wallpaper.AvatarSource
import wallpaper.WallpaperPickHandler
import zalvinia.ZalviNiaAddress
import wifidirect.ConnectTask
import zalvinia.WifiDirectState as ConnectionState
import wifidirect.ManagerTask
import wifidirect.PeerRegistry
import java.net.ServerSocket
import java.util.LinkedHashMap

/**
 * target and state have no fixed type; each branch reads them as its own pair, for example kind 18
 * expects a WallpaperColourActivity and a Ref.IntRef.
 */
class ClickHandler(val kind: Int, val target: Any?, val state: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Runs the action before dismissing the trigger's dialog, and the dismiss is skipped
            // when no dialog is set; kind 8 does the same two steps in the opposite order.
            0 -> { val trigger = state as TriggerListener; (target as () -> Unit)(); trigger.dialog?.dismiss() }
            1 -> (target as ViewGroup).context.startActivity(Intent((state as View).context, PremiumActivity::class.java))
            // The sheet is dismissed before the action runs, and the action's return value is
            // discarded.
            2 -> { (state as SheetDialogRef).dismiss(); (target as () -> Unit)() }
            // Passes the tapped reply's text to the view's listener; nothing happens when no
            // listener is set.
            3 -> (target as QuickReplyView).clickListener?.invoke((state as EmojiTextView).text.toString())
            // element is read at click time, so a later write to the shared ObjectRef changes
            // which emoji is delivered.
            4 -> (target as EmojiAdapter).onEmoji?.invoke((state as Ref.ObjectRef<String>).element)
            5 -> {
                val a = target as RecipientSearchAdapter; val vh = state as ClearButtonHolder
                // The voice-search callback runs first, and the analytics event is logged from the
                // holder's item view context even when no callback is set.
                a.onVoiceSearch?.invoke()
                AppUtils.logEvent(vh.itemView.context, AnalyticsEvent.VoiceSearch)
            }
            6 -> {
                // Snackbar action: run the listener, then dismiss the bar
                val snackbar = target as Snackbar
                (state as View.OnClickListener).onClick(v)
                snackbar.dismiss()
            }
            7 -> {
                val app = target as App
                val svc = state as ChatHeadService
                // A stored chatHeadX of 0, which is also the default when nothing is stored,
                // selects the left menu; any other value selects the right one.
                val b = if (app.prefs.prefs.getInt("chatHeadX", 0) == 0) svc.leftMenu else svc.rightMenu
                if (b != null) {
                    // Toggles the menu and gives the bubble the opposite visibility, so exactly
                    // one of them shows; when the chosen menu is null, nothing changes.
                    b.visibility = if (b.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    svc.bubble?.visibility = if (b.visibility == View.GONE) View.VISIBLE else View.GONE
                }
            }
            // Same pair as kind 0 with the order swapped: the dialog closes before the action
            // runs.
            8 -> { (state as TriggerListener).dialog?.dismiss(); (target as () -> Unit)() }
            9 -> {
                val activity = target as ZalviNiaActivity
                val address = state as ZalviNiaAddress
                val controller = activity.app.zalviNia
                // Peer and status 2 are recorded before any null check, so they stay set even when
                // no connection attempt follows.
                controller.peer = address
                controller.status = 2
                val userId = address.first
                if (userId != null) {
                    val manager = controller.wifiDirect
                    if (manager != null) {
                        AppUtils.log("WifiDirectManager.connect", "INFO: userId = $userId")
                        // A non-null but empty user id throws here, after peer and status are set
                        // and before the state transition.
                        if (userId.length <= 0) {
                            throw IllegalArgumentException("User id is empty")
                        }
                        // The transition is requested before the service lookup, so it happens
                        // even when no service matches this user.
                        manager.transition("connect", ConnectionState.DISCOVER, ConnectionState.CONNECTED)
                        val registry = manager.peers as PeerRegistry?
                        if (registry != null) {
                            // Service entries advertised by the peer with this user id
                            val matching = LinkedHashMap<Any?, Any?>()
                            // Keeps each advertised service whose map has an id equal to userId,
                            // in registry order; every value must be a Map or the cast throws.
                            for (entry in registry.services.entries) {
                                if ((entry.value as Map<*, *>)["id"] == userId) {
                                    matching[entry.key] = entry.value
                                }
                            }
                            // Only the first matching key is used; with no match, no connection
                            // task runs.
                            val serviceName = matching.keys.firstOrNull() as String?
                            if (serviceName != null) {
                                val description = "connecting to user: $userId"
                                val action = ManagerTask(manager, serviceName, 0)
                                // Any open server socket is closed, with failures swallowed by
                                // runCatching, and the field is cleared before the connect task is
                                // queued.
                                val socket = manager.serverSocket as ServerSocket?
                                if (socket != null) {
                                    runCatching { socket.close() }
                                }
                                manager.serverSocket = null
                                // description serves both as the task label and as an argument to
                                // ConnectTask, and the ManagerTask built above is passed in as its
                                // action.
                                manager.runTask(description, ConnectTask(manager, description, false, action))
                            }
                        }
                    }
                }
            }
            10 -> {
                val picker = target as AvatarPicker
                val list = state as ProfileActionFunction
                (picker.dialog as BottomSheetDialog?)?.dismiss()
                list.invoke()
            }
            11 -> {
                val fragment = target as ChatInputFragment
                val view = state as View
                val a = fragment.activity
                // Only a KeyboardActivity host can switch modes; with any other host, or none, the
                // click does nothing.
                val activity = if (a is KeyboardActivity) a else null
                if (activity != null) {
                    // Switches between the emoji panel (2) and the keyboard (1)
                    val newMode = if (activity.keyboardState != 2) {
                        AppUtils.logEvent(view.context, AnalyticsEvent.ChatEmojiOpen)
                        2
                    } else {
                        1
                    }
                    activity.setKeyboardState(newMode)
                }
            }
            12 -> {
                val binding = target as ChatInputBinding
                val fragment = state as ChatInputFragment
                // An empty field skips sending, though whitespace-only text still passes; the text
                // sent is fragment.inputText, not read from the binding.
                if (!binding.messageInput.text.isNullOrEmpty()) {
                    (fragment.activity as? ChatBaseActivity)?.sendTextMessage(fragment.inputText, null)
                }
            }
            13 -> {
                val binding = target as ChatActivityBinding
                val a = state as ChatActivity
                (binding.actionButton as Button).isEnabled = false
                a.togglePanel()
                a.toggleSecretChat()
                binding.rootLayout.postDelayed(ChatTaskRunnable(binding, 2), 1000)
            }
            14 -> {
                val a = target as ChatActivity
                val app = state as App
                // The picker starts on the colour index stored for this chat, keyed by
                // searchQuery, and reports choices through EmojiSelection.
                val picker = ImageGridPicker(a, app.prefs.getChatColorIndex(a.searchQuery), EmojiSelection(app, 2, a, v))
                val colors = picker.grid
                for (i in 0 until colors.childCount) {
                    val view = colors.getChildAt(i)
                    // mutate() gives each swatch its own drawable state, so tinting one does not
                    // tint others that share the same background.
                    val d = view.background.mutate()
                    d.setColorFilter(
                        ContextCompat.getColor(picker.root.context, 2131099711 + i),
                        PorterDuff.Mode.SRC_IN
                    )
                    view.background = d
                    // Each swatch's listener carries its own index i.
                    view.setOnClickListener(ActionClickListener(i, 0, picker))
                }
                // The starting selection is highlighted before the picker is shown.
                picker.selectIndex(picker.selectedIndex)
                picker.show(picker.root, false, null)
            }
            // The dialog is dismissed before the callback runs.
            15 -> { val callback = state as ChatActionCallback; (target as AlertDialog).dismiss(); callback.invoke() }
            16 -> {
                val a = state as ChatActivity
                (target as AlertDialog).dismiss()
                // Flips the stored blocked flag, then reads it back for the input fragment, so
                // both views follow the stored value.
                a.app.prefs.setChatBlocked(a.searchQuery, !a.app.prefs.isChatBlocked(a.searchQuery))
                a.getChatInputFragment()?.setBlocked(a.app.prefs.isChatBlocked(a.searchQuery))
                a.getMenuFragment()?.updateBlockButton(a)
                // The snackbar appears only when the chat became blocked; unblocking is silent.
                if (a.app.prefs.isChatBlocked(a.searchQuery)) {
                    val messageText = a.getString(2131951740)
                    a.showSnackbar(messageText)
                }
            }
            17 -> {
                val view = target as ImageView
                val row = state as MessageRow
                val a = view.context
                val activity = if (a is BaseActivity) a else null
                if (activity != null) {
                    // The row must carry an address or this throws; a host that isn't a
                    // BaseActivity ignores the click.
                    val address = row.address!!
                    val bundle = Bundle()
                    // The thread id goes in as a Long extra next to the address.
                    bundle.putLong("com.soltetix.messenger.chat.EXTRA_THREAD_ID", row.threadId)
                    activity.openChat(address, bundle)
                }
            }
            // Returns the chosen colour with result code -1, which is Activity.RESULT_OK, then
            // closes the screen.
            18 -> { val activity = target as WallpaperColourActivity; val colour = state as Ref.IntRef; activity.setResult(-1, Intent().putExtra("com.soltetix.messenger.chat.EXTRA_COLOUR", colour.element)); activity.finish() }
            // The trigger for the source type is shown only when triggerFor returns one.
            19 -> { val handler = target as WallpaperPickHandler; val source = state as AvatarSource; AppUtils.triggerFor(handler.view.context, source.type)?.show(null) }
            // The category is passed by name, so the games screen receives a String, not a
            // Category.
            20 -> { val view = target as Button; val category = state as Category; view.context.startActivity(Intent(view.context, GamesActivity::class.java).putExtra("com.soltetix.messenger.GamesActivity.EXTRA_CATEGORY", category.name)) }
            21 -> {
                val game = target as Game
                val view = state as View
                // Fetches the messaging token asynchronously; the kind-22 CallbackAdapter for this
                // game and view runs only on success, and no failure listener is attached.
                val token = FirebaseMessaging.getInstance().token
                val callback = CallbackAdapter(22, game, view)
                token.addOnSuccessListener(ActivityCallbackRouter(callback, 9))
            }
            // SDK 26 and up use the key-click effect, older versions vibrate for 35 ms, and the
            // key is forwarded after the vibration.
            22 -> { val activity = target as CalculatorActivity; val s = state as String; val vibrator = activity.getSystemService("vibrator") as Vibrator; if (Build.VERSION.SDK_INT >= 26) vibrator.vibrate(VibrationEffects.keyClick()) else vibrator.vibrate(35L); activity.onKeyPressed(s) }
            // Stores a reset time ten minutes ahead (10 × 60 × 1000 = 600000 ms past now), then
            // closes the dialog and this screen and opens the reset screen.
            23 -> { val activity = target as PasswordActivity; activity.app.prefs.setPasswordReset(System.currentTimeMillis() + 10*60*1000)
                (state as AlertDialog).dismiss(); activity.finish(); activity.startActivity(Intent(activity, PasswordResetActivity::class.java))
            }
            // Non-negative keys send their digit as text, so 7 sends "7"; -1 sends the erase key
            // only when a PIN has been entered; null and other negatives do nothing.
            24 -> { val a = state as PasswordActivity; val i = target as Int?; when { i != null && i >= 0 -> a.onKeyPressed(i.toString()); i != null && i == -1 && a.enteredPin.length > 0 -> a.onKeyPressed("\u232b"); else -> Unit } }
            // Starts the recipient picker from the context passed as state.
            25 -> { val fragment = target as ContactListHolder; fragment.startActivity(Intent(state as Context, RecipientInputActivity::class.java)) }
            // The string state is passed straight to onSelect.
            26 -> { val profile = target as ProfileFunction; val threadId = state as String; profile.onSelect.invoke(threadId) }
            27 -> {
                val activity = target as MainActivity
                // The banner is hidden and the update listener registered before the flow starts,
                // so status updates reach the activity.
                AppUtils.logEvent(activity, AnalyticsEvent.UpdateNewVersion)
                activity.binding.updateBanner.visibility = View.GONE
                activity.appUpdateManager.registerListener(AppUpdateListener(activity))
                val info = state as AppUpdateInfo
                // Flexible update when allowed, immediate otherwise
                activity.appUpdateManager.startUpdateFlowForResult(info, if (!info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE, activity, 0)
            }
            else -> {
                val fragment = target as RingtoneSettingsFragment
                val ringtone = state as Ringtone
                val settingsActivity = fragment.activity as? SettingsRingtoneActivity
                if (settingsActivity != null) {
                    // The notification URI must be non-null or this throws; it is deleted through
                    // the content resolver before the saved list changes.
                    settingsActivity.contentResolver.delete(ringtone.notificationUri!!, null, null)
                    val preferences = settingsActivity.app.prefs
                    // Only entries with a uri and a non-empty name are looked up in
                    // musicRingtones, and the list is rewritten as JSON only when remove finds an
                    // equal entry; remove drops just the first equal entry, so any duplicates
                    // remain.
                    if (ringtone.uri != null && (ringtone.name?.length ?: 0) > 0) {
                        val list = preferences.musicRingtones.toMutableList()
                        if (list.remove(ringtone)) {
                            preferences.prefs.edit().putString("musicRingtones", Gson().toJson(list)).apply()
                        }
                    }
                    // Clears the current selection when it pointed at the removed ringtone.
                    if (settingsActivity.ringtone == ringtone.uri) {
                        settingsActivity.ringtone = null
                    }
                }
                // The list is reloaded even when the host isn't a SettingsRingtoneActivity and
                // nothing was deleted.
                fragment.reloadRingtones()
            }
        }
    }

    constructor(state: TriggerListener, action: () -> Unit) : this(8, action, state)

    constructor(state: SheetDialogRef, action: () -> Any?) : this(2, action, state)

    constructor(action: () -> Unit, state: TriggerListener) : this(0, action, state)
}
