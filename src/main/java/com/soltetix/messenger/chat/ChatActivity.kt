/*
 * Runs one conversation screen, opened by an sms, smsto or mmsto URI whose address is cut to its
 * first number and normalized to E.164. On a phone-shaped address, onCreate starts cursor loader 1
 * (contact lookup), and its result chains into loader 2 (thread id by address) unless a thread id
 * is already known; loader 2 then calls setThreadId, which reloads the messages, starts loader 3
 * (favourite count) on tablets and offers a banner. Text and media go either through
 * `app.telegram`, when `isTelegramOn` is set and it is configured, or through SMS/MMS.
 * `pendingMedia` holds an attachment that waits for the thread id or for the default-SMS grant,
 * and it survives recreation through the saved state. updateBackground picks one backdrop in this
 * order: secret chat, camera preview, colour, video, image, default.
 */
package com.soltetix.messenger.chat

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.hardware.Camera
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.ContactsContract
import android.telephony.SmsManager
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.get
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.soltetix.messenger.App
import com.soltetix.messenger.ChatHeadService
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.db.SyncService
import com.soltetix.messenger.emoji.EmojiKeyboardFragment
import com.soltetix.messenger.secretchat.SecretChatDialog
import com.soltetix.messenger.sticker.StickerKeyboardFragment
import com.soltetix.messenger.utils.ConversationContactCache
import ezvcard.Ezvcard
import ezvcard.VCard
import ezvcard.VCardVersion
import java.util.Date
import kotlin.jvm.internal.Ref
import app.chat.ui.ChatCallbacks
import app.chat.ui.MessageSelectionListener
import app.chat.ui.CameraPreviewCallback
import app.chat.ui.ChatActionCallback
import app.chat.ui.ChatActivityCallback
import app.chat.ui.ChatActivityRunnable
import app.chat.ui.ChatAttachmentCallback
import app.chat.ui.ChatBaseActivity
import app.chat.ui.ChatClickListener
import chat.ChatHost
import app.chat.ui.ChatOpenHandler
import app.chat.ui.ChatUriCallback
import app.chat.ui.DeleteTimerAction
import app.chat.ui.LastOnlineReceiver
import app.chat.ui.MessageViewHolder
import app.chat.ui.SelectionClickListener
import app.chat.ui.SendViaSubscriptionAction
import app.notify.AnalyticsEvent
import app.notify.MessageShareAction
import core.createActionView
import app.util.ChatActivityBinding
import helpers.DateTimePicker
import helpers.SelectionState
import app.mms.MmsUtils
import app.db.Media2 as Media
import app.helpers.AppUtils
import app.media.MediaSaver
import app.db.Message2 as Message
import shared.HtmlText
import app.messaging.TaggedHolder
import ui.UiUtils
import utilities.loadContactPhoto
import ads.AlertDialogBuilder
import widgets.DelayedTask
import ads.NumberFormatter
import widgets.OptionsDialog
import widgets.addOption

/**
 * Implements the loader callbacks for three loader ids: 1 for the contact, 2 for the thread id and
 * 3 for the favourite count.
 */
class ChatActivity : ChatBaseActivity(), LoaderManager.LoaderCallbacks<Cursor>,
    ChatHost, MessageSelectionListener {
    companion object {
        const val MODE_NONE = 0

        // Resets the input after a message was sent and shows follow-up prompts.
        @JvmStatic
        fun onMessageSent(activity: ChatActivity, callback: (() -> Unit)?) {
            activity.getChatInputFragment()?.setInputText("")
            activity.clearBanner(false)
            // Posted to the main looper, so runnable code 7 runs after this call and the input
            // reset have returned.
            Handler(Looper.getMainLooper()).post(ChatActivityRunnable(activity, 7))

            // A scheduled send applies to one message only: with a nonzero scheduledTime,
            // toggleScheduledSend sets it back to 0, hides the schedule bar and restores the
            // schedule icon.
            if (activity.scheduledTime != 0L) {
                activity.toggleScheduledSend()
            }

            // The chat-head offer is made only below API 34, only when the resource flag is true,
            // only at exactly two sent messages and only if it was never offered before.
            if (Build.VERSION.SDK_INT < 34 && MmsUtils.appContext.resources.getBoolean(2131034120) &&
                activity.app.prefs.statsSent == 2 && !activity.app.prefs.wasChatHeadOffered()) {
                ChatHeadService.showIfAllowed(activity)
            }

            // The rate prompt is tried at 10, 50 and 100 sent messages; showRatePrompt still
            // returns early if the app was rated or the prompt was already shown today.
            if (activity.app.prefs.statsSent == 10 || activity.app.prefs.statsSent == 50 ||
                activity.app.prefs.statsSent == 100) {
                activity.showRatePrompt()
            }

            // The caller's callback runs last, after the input, banner and schedule are reset.
            callback?.invoke()
        }
    }

    /**
     * Assigned in onCreate before setContentView; any use of it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ChatActivityBinding

    /**
     * onCreate first builds this from the normalized address, with the formatted number as its
     * name and no photo. Loader 1 replaces it with the display name and photo URI, and each new
     * instance is passed to the messages fragment through setContact.
     */
    lateinit var contact: ConversationContactCache.Contact

    /**
     * Stays 0 until loader 1 finds a contact row; showFreeMessagesBanner shows nothing while it is
     * 0.
     */
    var contactId = 0L

    /**
     * An attachment waiting to be sent: a Uri or a VCard restored from saved state, a shared
     * stream Uri, or data parked by sendMultimedia. Loader 2 and request code 6 consume it, and
     * sendMms clears it.
     */
    var pendingMedia: Any? = null
    /**
     * Together with secretActionView, this is null until onCreateOptionsMenu first runs; that call
     * uses the pair to spot the first menu creation.
     */
    var leftActionView: View? = null
    var secretActionView: View? = null
    var videoPlayer: MediaPlayer? = null
    /**
     * If set, onDestroy unregisters it from LocalBroadcastManager and clears it.
     */
    var broadcastReceiver: LastOnlineReceiver? = null

    /**
     * Keeps the URLs and the secondary flag from onSelectionChanged, so that onActivityResult with
     * request code 9 can resend them.
     */
    val pendingShareResult = SelectionState()

    /**
     * A first-in, first-out queue of banner views waiting for the single banner slot;
     * showOrQueueView appends and clearBanner takes index 0.
     */
    val pendingViews = ArrayList<View>()

    /**
     * Set by updateThemeColors and reused by applyKeyboardState to tint the emoji and sticker
     * keyboards.
     */
    var themeColor = 0

    /**
     * Saved through MediaSaver once the storage permission check under request code 2 passes.
     */
    var pendingAttachment: Media? = null

    /**
     * onOnlineActionRequested and the invitation banner act only while this is null; sendMessage
     * passes it to `app.telegram`.
     */
    var pendingThreadId: Long? = null

    /**
     * Epoch milliseconds for a delayed send; 0 means send now.
     */
    var scheduledTime = 0L

    /**
     * Opened only for walking mode; releaseCamera, which onPause calls, closes it and hides the
     * preview surface.
     */
    var camera: Camera? = null
    /**
     * Kept so that updateBackground can remove the previous callback before adding a new one,
     * which leaves one preview callback on the holder.
     */
    var surfaceCallback: SurfaceHolder.Callback? = null
    /**
     * The `_count` value from loader 3; any value above 0 selects the filled favourite icon.
     */
    var messageCount = 0

    /**
     * Handles three cases: with `isTelegramOn` off, a dialog using action code 0; with it on but
     * no pendingThreadId, a dialog naming the contact using action code 1; otherwise the base
     * class handles the request.
     */
    override fun onOnlineActionRequested() {
        if (!app.prefs.isTelegramOn) {
            val dialog = AlertDialogBuilder(this, 2131230987, getString(2131951807), getString(2131951806))
            dialog.showCloseButton(null)
            dialog.setButtonWithIcon(getString(2131951674), 0, ChatActionCallback(this, 0))
            AlertDialogBuilder.showDialogDefaults(dialog)
        } else if (pendingThreadId == null) {
            val dialog = AlertDialogBuilder(this, 2131230985, getString(2131952505),
                HtmlText.fromHtml(getString(2131951753, contact.name)))
            dialog.showCloseButton(null)
            dialog.setButtonWithIcon(getString(2131951751), 0, ChatActionCallback(this, 1))
            AlertDialogBuilder.showDialogDefaults(dialog)
        } else {
            super.onOnlineActionRequested()
        }
    }

    override fun sendMultimedia(data: Any) {
        // When the resource flag allows it, sending clears this address's marked-unread flag and
        // notifies threadsUri, so that observers of the thread list see the change.
        if (MmsUtils.appContext.resources.getBoolean(2131034119) && app.prefs.isMarkedUnread(searchQuery)) {
            app.prefs.setMarkedUnread(searchQuery, false)
            contentResolver.notifyChange(Provider.threadsUri, null)
            getChatInputFragment()?.setMarkedUnread(false)
            getMenuFragment()?.refresh(this)
        }

        // Without the default SMS role, the data is parked and the role is requested under code 6;
        // onActivityResult retries with pendingMedia once the role is held.
        if (!app.isDefaultSmsApp()) {
            pendingMedia = data
            app.requestDefaultSmsApp(this, 6)
        } else {
            super.sendMultimedia(data)
        }
    }

    override fun sendMessage(text: String?, mimeType: String, data: ByteArray) {
        // Setting -1 together with the visible progress marks a send in progress before either
        // route starts.
        getChatMessagesFragment()?.scrollPosition = -1
        binding.progress.visibility = View.VISIBLE

        if (app.prefs.isTelegramOn && app.telegram.isConfigured) {
            // The callback gets the text, MIME type and bytes, so the result handler has the full
            // message.
            app.telegram.sendToPhoneNumber(pendingThreadId, searchQuery, currentThreadId, text, mimeType, data,
                ChatUriCallback(this, text, mimeType, data))
        } else {
            // The subscription is -1 when there is no input fragment or no chosen subscription;
            // sendMms then falls back to the preference or asks the user.
            sendMms(getChatInputFragment()?.subscriptionId ?: -1, text, data, mimeType)
        }
    }

    override fun sendTextMessage(text: String, callback: (() -> Unit)?) {
        // An empty text returns before the unread flag or any sender is touched, so request code 5
        // can call this with an empty input safely.
        if (text.length == 0) {
            return
        }

        if (MmsUtils.appContext.resources.getBoolean(2131034119) && app.prefs.isMarkedUnread(searchQuery)) {
            app.prefs.setMarkedUnread(searchQuery, false)
            contentResolver.notifyChange(Provider.threadsUri, null)
            getChatInputFragment()?.setMarkedUnread(false)
            getMenuFragment()?.refresh(this)
        }

        // The sender carries the thread, address, text, subscription and scheduled time; a
        // scheduledTime of 0 means immediate delivery.
        val sender = TaggedHolder(this, currentThreadId, searchQuery, text,
            getChatInputFragment()?.subscriptionId ?: -1, scheduledTime)
        // A null callback is replaced by a no-op lambda, so the attachment callback always has
        // something to invoke.
        sender.sendMessage(ChatAttachmentCallback(this, text, callback ?: {}))
    }

    fun showOrQueueView(view: View) {
        // Only one banner is shown at a time; the others wait in pendingViews until clearBanner
        // removes the current one.
        if (binding.bannerContainer.childCount == 0)
            binding.bannerContainer.addView(view)
        else
            pendingViews.add(view)
    }

    fun showFreeMessagesBanner() {
        // Offers a banner only for phone-shaped addresses and only while no banner is already
        // shown.
        if (Patterns.PHONE.matcher(searchQuery).matches() && getBannerView() == null) {
            val shownIds = app.prefs.invitedContactIds
            val storedIds = app.prefs.prefs.getString("telegramShownContactIds", "")
            val freeShownIds = if (storedIds != null && storedIds.length > 0)
                // The stored ids are comma-separated; for example, "12,40" becomes [12, 40]. A
                // missing or empty preference gives an empty list.
                ArrayList(storedIds.split(",").map { it.toLong() })
            else
                ArrayList<Long>()

            // The invitation branch needs `isTelegramOn` set and configured, a known contact, no
            // pendingThreadId and a contact not yet invited. When it shows a banner it returns, so
            // the free-messages banner never follows it.
            if (app.prefs.isTelegramOn && app.telegram.isConfigured) {
                val id = contactId
                if (id != 0L && pendingThreadId == null && !shownIds.contains(id)) {
                    val view = layoutInflater.inflate(2131558677, binding.bannerContainer, false)
                    loadContactPhoto(null, view.findViewById<ImageView>(2131362323), contact.name, contact.number,
                        contact.photoUri, null)
                    view.findViewById<TextView>(2131362823)!!.text =
                        HtmlText.fromHtml(UiUtils.formatString(view.context, 2131951753, contact.name))
                    // Both buttons receive the invited-id list, so either choice can record this
                    // contact.
                    view.findViewById<View>(2131361989)!!.setOnClickListener(SelectionClickListener(this, shownIds))
                    view.findViewById<View>(2131361962)!!.setOnClickListener(SelectionClickListener(shownIds, this, 1))
                    showOrQueueView(view)
                    return
                }
            }

            // The free-messages banner is offered only with `isTelegramOn` off and a contact not
            // yet recorded in telegramShownContactIds. With the flag on but not configured,
            // neither banner appears.
            if (!app.prefs.isTelegramOn) {
                val id = contactId
                if (id != 0L && !freeShownIds.contains(id)) {
                    val view = layoutInflater.inflate(2131558677, binding.bannerContainer, false)
                    loadContactPhoto(null, view.findViewById<ImageView>(2131362323), contact.name, contact.number,
                        contact.photoUri, null)
                    view.findViewById<TextView>(2131362823)!!.text =
                        HtmlText.fromHtml(UiUtils.formatString(view.context, 2131951808, contact.name))
                    view.findViewById<Button>(2131361989)!!.setText(2131951674)
                    // The listeners with codes 2 and 3 receive the free-shown id list, which was
                    // parsed above from the stored string.
                    view.findViewById<View>(2131361989)!!.setOnClickListener(SelectionClickListener(freeShownIds, this, 2))
                    view.findViewById<View>(2131361962)!!.setOnClickListener(SelectionClickListener(freeShownIds, this, 3))
                    // clearBanner compares against this exact string and keeps a view so tagged
                    // unless it is called with force set.
                    view.tag = "ChatActivity.TAG_FREE_MESSAGES"
                    showOrQueueView(view)
                }
            }
        }
    }

    fun getBannerView(): View? {
        // Returns the single banner slot's view, or null when the container is empty.
        return if (binding.bannerContainer.childCount > 0)
            binding.bannerContainer.getChildAt(0) else null
    }

    /**
     * False when the fragment or its adapter is missing, because null is not equal to true.
     */
    fun isSelectionMode(): Boolean = getChatMessagesFragment()?.adapter?.hasSelection() == true

    fun exitSelectionMode() {
        // Finishing the adapter's action mode is how the selection ends; without a fragment this
        // does nothing.
        getChatMessagesFragment()?.adapter?.actionMode?.finish()
    }

    /** The selection's Share: a chosen media message's part, else the chosen texts, go on to a recipient picked next. */
    override fun onMessagesSelected(messageIds: LongArray, includeLiked: Boolean) {
        val selected = getChatMessagesFragment()?.adapter?.selectedMessages?.filter { it.messageId in messageIds }.orEmpty()
        // The return inside let leaves the method, so a single media message is shared and all
        // selected texts are skipped.
        selected.firstOrNull { it.hasMimeType() }?.let { return it.loadPartsThen(this, MessageShareAction(this, 2)) }
        // A null body becomes an empty line; for example, bodies "hi", null and "ok" become
        // "hi\n\nok".
        val text = selected.joinToString("\n") { it.body.orEmpty() }
        startActivity(Intent(this, RecipientInputActivity::class.java).putExtra(Intent.EXTRA_TEXT, text))
    }

    fun getMenuFragment(): ChatMenuFragment? {
        // The safe cast gives null when the fragment is missing or of another type, so callers use
        // ?. on the result.
        return supportFragmentManager.findFragmentById(R.id.menuFragment) as? ChatMenuFragment
    }

    fun clearBanner(force: Boolean) {
        val container: ViewGroup = binding.bannerContainer
        val view = if (container.childCount > 0) container[0] else null

        // The free messages banner stays unless removal is forced.
        if (view?.tag == "ChatActivity.TAG_FREE_MESSAGES" && !force) {
            return
        }

        // Removing everything and then adding at most one queued view keeps the container at zero
        // or one child.
        binding.bannerContainer.removeAllViews()

        // Show the first pending view, if present.
        if (pendingViews.isNotEmpty())
            binding.bannerContainer.addView(pendingViews.removeAt(0))
    }

    fun isBannerShown() =
        binding.panel.y > 0

    fun sendMms(subId: Int, address: String?, data: ByteArray?, mimeType: String?) {
        val subList = app.getActiveSubscriptions()

        // On API 22 and above with active subscriptions, the manager is bound to subId, or to the
        // first subscription when subId is -1; otherwise the default manager is used.
        val smsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && !subList.isEmpty())
            SmsManager.getSmsManagerForSubscriptionId(if (subId == -1) subList.first().subscriptionId else subId)
        else
            SmsManager.getDefault()

        // Are MMS disabled by the carrier? Tell the user.
        val smsConfig = smsManager.carrierConfigValues
        // A null carrier config skips this check, so the send continues.
        if (smsConfig != null && !smsConfig.getBoolean(SmsManager.MMS_CONFIG_MMS_ENABLED)) {
            Toast.makeText(this, R.string.chat_confSmsDisabledTitle, Toast.LENGTH_LONG).show()
            return
        }

        val selectedSubId = if (subId != -1) subId else app.prefs.subscriptionId

        // With several subscriptions and neither the caller nor the preference choosing one, the
        // user picks from a dialog and this call returns without sending. For example, two SIMs
        // with subId -1 and a preference of -1 give a two-row dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 &&
            selectedSubId == -1 && subList.size > 1) {

            val dialog = OptionsDialog(this, getString(R.string.chat_confSmsSendFewSubsTitle), "")

            subList.forEachIndexed { index, subscription ->
                dialog.addOption(ResourcesCompat.getDrawable(resources, R.drawable.ic_settings + index, null),
                    subscription.iconTint, subscription.displayName.toString(),
                    SendViaSubscriptionAction(this@ChatActivity, address.orEmpty(), mimeType!!, data, subscription))
            }

            dialog.show()
            return
        }

        getChatMessagesFragment()?.scrollPosition = -1
        binding.progress.visibility = View.VISIBLE

        playRawResource(2131886090)

        // The date is scheduledTime, or now when that is 0. The status is 6 only for a future
        // scheduledTime, else 4; for example, a scheduledTime of 0 gives status 4. The mimeType
        // and data must be non-null, or the !! calls throw.
        val message = Message(
            0L, currentThreadId, searchQuery,
            if (scheduledTime == 0L) System.currentTimeMillis() else scheduledTime,
            address,
            1,
            if (scheduledTime > System.currentTimeMillis()) 6 else 4, 0,
            false,
            0L, false, subId,
            mimeType,
            arrayListOf(Media(mimeType!!, data!!, Uri.EMPTY)))

        // Sending is handed to MmsUtils with a callback that receives code 12 and the same message
        // object.
        MmsUtils.send(this, message, ChatCallbacks(12, this, message))

        // Cleared only after the message is handed off, so a carrier-disabled or dialog return
        // above keeps the attachment.
        pendingMedia = null
    }

    fun setThreadId(threadId: Long) {
        // Stored before the fragment reload and the loaders, which read currentThreadId.
        currentThreadId = threadId

        val fragment = getChatMessagesFragment()

        if (fragment != null)
            fragment.reload(threadId)

        if (MmsUtils.appContext.resources.getBoolean(R.bool.isTablet))
            // On tablets this starts the favourite-count loader; initLoader reuses an existing
            // loader with id 3 instead of restarting it.
            LoaderManager.getInstance(this).initLoader(3, null, this)

        // Only secret threads need recolouring here, because onCreate has already applied the
        // normal theme.
        if (app.secretChat.isSecret(threadId)) {
            updateThemeColors()
            updateBackground()
        }

        // Called again now that the thread is known, because the banner rules depend on
        // pendingThreadId and contactId.
        showFreeMessagesBanner()
    }

    /** The delete dialog's confirmation: deletes this conversation and closes the screen. */
    val callbacks = View.OnClickListener {
        contentResolver.delete(ContentUris.withAppendedId(Provider.threadUri, currentThreadId), null, null)
        finish()
    }

    /** Shows the progress while a message is being sent and refreshes the send icon. */
    fun updateSendState(sending: Boolean) {
        binding.progress.visibility = if (sending) View.VISIBLE else View.GONE
        getChatInputFragment()?.updateIconTints()
    }

    fun showSnackbar(text: String) {
        // Anchored to the coordinator layout so the snackbar is placed within it.
        Snackbar.make(binding.coordinator, text, Snackbar.LENGTH_LONG).show()
    }

    fun showRatePrompt() {
        // Once ratedApp is true, the prompt never shows again.
        if (app.prefs.prefs.getBoolean("ratedApp", false))
            return

        val prefs = app.prefs
        val format = App.DATE_FORMAT

        // Limits the prompt to once per day as formatted by App.DATE_FORMAT: if the stored string
        // equals today's string, nothing is shown.
        if (format.format(Date()) == prefs.prefs.getString("rateUsShownToday", null))
            return

        // Show the prompt.
        val alertDialog = AlertDialogBuilder(this, R.drawable.ic_rate,
            getString(R.string.chat_rateAppTitle), getString(R.string.chat_rateAppMessage))
        alertDialog.setButtonWithIcon(getString(R.string.chat_rateAppOk), 0, ChatActionCallback(this, 5))
        AlertDialogBuilder.showDialogDefaults(alertDialog)

        // Today's string is stored only after the dialog is shown, so the early returns above
        // leave it unchanged.
        app.prefs.prefs.edit()
            .putString("rateUsShownToday", format.format(Date()))
            .apply()
    }

    fun releaseVideo() {
        // The camera preview and the video share cameraSurface, so releasing either one hides it.
        if (videoPlayer != null) {
            videoPlayer?.release()
            videoPlayer = null

            binding.cameraSurface.visibility = View.GONE
        }
    }

    fun releaseCamera() {
        if (camera != null) {
            camera?.release()
            camera = null

            binding.cameraSurface.visibility = View.GONE
        }
    }

    fun togglePanel() {
        // Opening the panel first closes any keyboard; closing it leaves the keyboard state as it
        // is.
        if (!isBannerShown() && keyboardState != 0)
            setKeyboardState(0)

        // The menu panel shows while the input panel is slid away; onPrepareOptionsMenu hides it once closed
        if (!isBannerShown()) getMenuFragment()?.view?.visibility = View.VISIBLE
        binding.panel.animate()
            .translationY(if (isBannerShown()) 0.0f else (binding.panel.height - 2).toFloat())
            .withEndAction(ChatActivityRunnable(this, 9))
    }

    fun toggleSecretChat() {
        // An open panel is closed before the secret mode changes.
        if (isBannerShown())
            togglePanel()

        val enabled = app.secretChat.isSecret(currentThreadId)
        val newState = !enabled

        // The first enable, while usedAtLeastOnce is not true, goes through SecretChatDialog under
        // code 8; an OK result calls this method again.
        if (!enabled && app.secretChat.preferences?.getBoolean("usedAtLeastOnce", false) != true) {
            startActivityForResult(Intent(this, SecretChatDialog::class.java), 8)
            return
        }

        val secretChat = app.secretChat
        val threadId = currentThreadId

        val editor = secretChat.preferences?.edit()
        if (editor != null) {
            // Enabling stores chatSecret plus the thread id as true; disabling removes the key
            // rather than storing false.
            if (!enabled)
                editor.putBoolean("chatSecret$threadId", newState)
            else
                editor.remove("chatSecret$threadId")
            editor.apply()
        }

        // On disable, the timed deletions for this thread run at once. For example, with
        // pendingDeletions of {5: thread 12, 7: thread 3} and thread 12, only message 5 is removed
        // and deleted.
        if (enabled) {
            val pendingDelete = secretChat.pendingDeletions
            val pendingIds =
                pendingDelete?.filterValues { item -> item.threadId == threadId }?.keys?.toList() ?: emptyList()

            for (id in pendingIds) {
                pendingDelete?.remove(id)

                secretChat.context.contentResolver
                    .delete(ContentUris.withAppendedId(Provider.messageUri, id), null, null)
            }
        }

        // Colours and background are recomputed because both depend on isSecret, which the
        // preference change above has just altered.
        updateThemeColors()
        updateBackground()

        // Enabling shows a snackbar and logs an event; disabling offers the rate prompt instead.
        if (!enabled) {
            showSnackbar(getString(R.string.chat_secretEnabled))
            AppUtils.logEvent(this, AnalyticsEvent.SecretChat)
        }
        else {
            showRatePrompt()
        }

        // Update icons on menu.
        invalidateOptionsMenu()
    }

    override fun onSelectionChanged(urls: List<String>, secondary: Boolean) {
        // Request code 9 lets onActivityResult resume this share from pendingShareResult.
        pendingShareResult.send(this, urls, secondary, 9)
    }

    fun requestWalkingMode() {
        // The first time, while walking mode is neither on nor shown, WalkingModeDialog runs under
        // code 7, and an OK result calls this method again.
        if (!app.prefs.isWalkingMode && !app.prefs.isWalkingModeShown) {
            startActivityForResult(Intent(this, WalkingModeDialog::class.java), 7)
            return
        }

        // The camera permission is requested under code 3; onRequestPermissionsResult calls this
        // method again once the permission is granted.
        UiUtils.requestPermission(this, Manifest.permission.CAMERA, 3,
            getString(R.string.chat_walkingModePermissionMessage) + " \uD83D\uDCF7",
            ChatActionCallback(this, 6))
    }

    override fun toggleScheduledSend() {
        // Clearing the schedule hides the bar, restores the schedule icon and switches to keyboard
        // state 1.
        if (scheduledTime != 0L) {
            scheduledTime = 0L
            binding.scheduleBar.visibility = View.GONE

            val inputBinding = getChatInputFragment()?.binding
            if (inputBinding != null) {
                inputBinding.chatInputSchedule.setImageResource(2131231283)
            }

            setKeyboardState(1)
        } else {
            // Setting a schedule closes the keyboards first, so the picker is not covered.
            setKeyboardState(0)

            val picker = DateTimePicker(this, searchQuery)
            picker.datePicker.minDate = System.currentTimeMillis()
            // The picker's earliest date is now, and it starts 600000 ms, that is 10 minutes,
            // ahead; the choice comes back through callback code 3.
            picker.setDate(System.currentTimeMillis() + 600000L)
            picker.show(ChatActivityCallback(this, 3))
        }
    }

    fun updateBackground() {
        val secretChat = app.secretChat.isSecret(currentThreadId)
        // Walking mode is ignored in secret chats, whatever the preference says.
        var walkingMode = app.prefs.isWalkingMode && !secretChat

        // Is 'Walking mode' enabled, but the permission disallowed? Disable it then.
        if (walkingMode && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED) {

            // The preference is turned off for good, so a revoked camera permission does not
            // reopen the camera on each call.
            app.prefs.prefs.edit().putBoolean("walkingMode", false).apply()
            walkingMode = false
        }

        val backType = app.prefs.getWallpaperFileName(searchQuery, getString(R.string.chat_walkingModeColor))
        // A "0x" prefix means a colour. A "video:" prefix with an existing file means a video. Any
        // other existing file is an image. All three are ignored in secret or walking mode.
        val useColor = !secretChat && !walkingMode && backType != null && backType.startsWith("0x")
        val fileBack = if (backType != null) getWallpaperFile(backType) else null
        val useVideo = !secretChat && !walkingMode && !useColor && backType != null && fileBack != null &&
            fileBack.exists() && backType.startsWith("video:")
        val useImage = !secretChat && !walkingMode && !useColor && !useVideo && backType != null && fileBack != null && fileBack.exists()

        // When the camera is replaced by a video, the camera is released first and runnable code
        // 10 is posted 100 ms later; this call returns before drawing anything.
        if (!walkingMode && camera != null) {
            releaseCamera()

            if (useVideo) {
                binding.root.postDelayed(ChatActivityRunnable(this@ChatActivity, 10), 100)
                return
            }
        }

        // When a video is replaced by walking mode, the player is released and runnable code 0 is
        // posted 100 ms later, in the same way.
        if (!useVideo && videoPlayer != null) {
            releaseVideo()

            if (walkingMode) {
                binding.root.postDelayed(ChatActivityRunnable(this@ChatActivity, 0), 100)
                return
            }
        }

        AppUtils.log("ChatActivity.updateBackground", "sec=" + secretChat + " walk=" + walkingMode +
            " vid=" + useVideo + " img=" + useImage + " col=" + useColor)

        if (secretChat) {
            Glide.with(this)
                .load(R.drawable.back_secret_chat)
                .into(binding.background)
        }
        else if (walkingMode) {
            try {
                if (camera == null) {
                    // Camera.open gives null on a device without a back-facing camera; the method
                    // then returns and leaves the background as it is.
                    camera = Camera.open() ?: return
                }

                if (surfaceCallback != null) {
                    // Removing the previous callback first keeps a single preview callback on the
                    // holder when this method runs again.
                    binding.cameraSurface.holder.removeCallback(surfaceCallback)
                }

                // Save callback for later removal.
                surfaceCallback = CameraPreviewCallback(this)

                binding.cameraSurface.holder.addCallback(surfaceCallback)

                binding.cameraSurface.visibility = View.VISIBLE

                // Find the back camera, if there is one.
                val info = Camera.CameraInfo()
                // The loop reuses one CameraInfo object; when no back camera is found, cameraInfo
                // stays null and the orientation counts as 0.
                var cameraInfo: Camera.CameraInfo? = null
                var i = 0
                while (i < Camera.getNumberOfCameras()) {
                    Camera.getCameraInfo(i, info)
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraInfo = info
                        break
                    }

                    i++
                }

                val rotation = windowManager.defaultDisplay.rotation
                AppUtils.log("ChatActivity.updateBackground", "camOrient=" + cameraInfo?.orientation + " dispOrient=" + rotation + " final=" + ((cameraInfo?.orientation ?: 0) - windowManager.defaultDisplay.rotation * 90 + 360) % 360)
                // Rotates the preview by the sensor orientation minus the display rotation in
                // degrees, taken modulo 360. For example, a sensor at 90 with rotation 1 gives (90
                // - 90 + 360) % 360 = 0; with rotation 0 it gives 90.
                camera?.setDisplayOrientation(((cameraInfo?.orientation ?: 0) - windowManager.defaultDisplay.rotation * 90 + 360) % 360)
                // Returns after a successful setup; an exception is logged and the background
                // stays as it was.
                return
            } catch (e: Exception) {
                AppUtils.logException("ChatActivity.updateBackground", e)
            }
        }
        else if (useVideo) {
            // The video is started by DelayedTask code 27, posted 10 ms later, with the wallpaper
            // file.
            binding.root.postDelayed(DelayedTask(27, this, fileBack), 10)
        }
        else if (useImage) {
            Glide.with(this)
                .load(fileBack)
                .apply(RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(binding.background)
        }
        else if (useColor) {
            // Parses the hex digits after "0x" as ARGB; for example, "0x7F336699" gives
            // 0x7F336699.
            val color = Integer.parseInt(backType!!.substring(2), 16)
            binding.background.setImageDrawable(ColorDrawable(color))
        }
        else {
            // Load default back photo.
            binding.background.setImageResource(R.drawable.back_gradient)
        }
    }

    fun updateThemeColors() {
        val secretChat = app.secretChat.isSecret(currentThreadId)

        // Save theme.
        themeColor = if (secretChat) {
            ContextCompat.getColor(this, R.color.pink)
        } else
            ContextCompat.getColor(this, app.prefs.getChatColorIndex(searchQuery) + R.color.blue)

        val fragment = getChatMessagesFragment()

        if (fragment != null) {
            // Update various theme-dependent values.
            val adapter = fragment.adapter

            // The highlight and both bubble drawables take the theme colour through SRC_IN, which
            // keeps their shape and replaces their colour.
            adapter.highlightColor = themeColor
            adapter.outgoingBubble.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN)
            adapter.incomingBubble.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN)

            fragment.reload(0L)
        }

        binding.button.setTextColor(themeColor)

        val inputHolder = getChatInputFragment()

        if (inputHolder != null) {
            inputHolder.tintColor = themeColor
            inputHolder.updateIconTints()
        }

        // Set theme for toolbar.
        var color = if (secretChat) ContextCompat.getColor(this, R.color.deepPink) else themeColor
        binding.toolbar.background = ColorDrawable(color)

        // And for bottom menu.
        val menuFragment = getMenuFragment()

        if (menuFragment != null && menuFragment.view != null)
            UiUtils.setBackgroundTint(color, menuFragment.view!!)

        // Set theme for statusbar: the theme color darkened to 4/5 of each channel.
        color = if (secretChat) {
            ContextCompat.getColor(this, R.color.colorDarkPrimary)
        } else
            ((themeColor shr 16 and 0xff) * 4 / 5 shl 16) - 16777216 +
                ((themeColor shr 8 and 0xff) * 4 / 5 shl 8) + (themeColor and 0xff) * 4 / 5

        window.statusBarColor = color
    }

    fun updateQuickReplyVisibility() {
        val sp = app.prefs.prefs
        // The quick reply defaults to enabled when the preference is unset.
        val replyEnabled = sp.getBoolean("quickReply", true)

        // Shown only with keyboard state 1, a last contact of type 1 and focus on the input; a
        // missing fragment makes the whole condition false.
        val showReply = replyEnabled && keyboardState == 1 &&
            getChatMessagesFragment()?.lastContact?.type == 1 &&
            getChatInputFragment()?.editText?.hasFocus() == true

        binding.quickReply.visibility = if (showReply) View.VISIBLE else View.GONE
        binding.quickReplyButton.visibility = if (showReply) View.VISIBLE else View.GONE
    }

    override fun handleBack() {
        // Calls the platform back handling directly, which skips this class's keyboard checks in
        // onBackPressed.
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Codes 5 and 6 check whether the role is now held instead of checking resultCode,
            // then start a sync and retry the send that was blocked.
            5 -> if (app.isDefaultSmsApp()) {
                startService(Intent(this, SyncService::class.java))

                // Resends whatever is in the input; sendTextMessage returns at once when it is
                // empty.
                val message = getChatInputFragment()?.inputText ?: ""

                sendTextMessage(message, null)
            }

            6 -> if (app.isDefaultSmsApp() && pendingMedia != null) {
                startService(Intent(this, SyncService::class.java))
                sendMultimedia(pendingMedia!!)
            }

            7 -> if (resultCode == Activity.RESULT_OK) {
                requestWalkingMode()
            }

            // Was user returned from 'Secret chat' dialog?
            8 -> if (resultCode == Activity.RESULT_OK) {
                toggleSecretChat()
            }

            9 -> if (resultCode == Activity.RESULT_OK) {
                startService(Intent(this, SyncService::class.java))

                // The pending items are cleared before sending, so a repeated result cannot resend
                // them; -1 is passed as the request code on this second send.
                val urls = pendingShareResult.pendingItems
                pendingShareResult.pendingItems = null

                if (urls != null) {
                    if (app.isDefaultSmsApp()) {
                        startService(Intent(this, SyncService::class.java))
                        pendingShareResult.send(this, urls, pendingShareResult.secondary, -1)
                    }
                }
            }

            else -> {
                // Any other code first goes to ChatHeadService and then to the base class.
                ChatHeadService.handleActivityResult(this, requestCode)
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        // Sync the keyboard state with the visibility of the system keyboard.
        val insets = ViewCompat.getRootWindowInsets(binding.root)
        // The insets are null before the view is attached; neither branch then runs and the stored
        // state is used as it is.
        val keyboardOpened = insets?.isVisible(WindowInsetsCompat.Type.ime())

        if (keyboardOpened == true && keyboardState != 1)
            setKeyboardState(1)
        else if (keyboardOpened == false && keyboardState == 1)
            setKeyboardState(0)

        // Is the panel opened? Close it instead of activity.
        if (keyboardState != 0) {
            setKeyboardState(0)
            return
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // Try to load MMS uri.
            pendingMedia = savedInstanceState.getParcelable<Parcelable>("ChatActivity.KEY_MMS_URI")

            // Load vcard from the bundle, if one was saved.
            if (pendingMedia == null) {
                val vCardContent = savedInstanceState.getSerializable("ChatActivity.KEY_MMS_VCARD")
                if (vCardContent is String) {
                    pendingMedia = Ezvcard.parse(vCardContent).first()
                }
            }
        }

        // Create display.
        binding = ChatActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Set up a toolbar.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.toolbar.setOnClickListener(ChatClickListener(this, 0))

        // Only sms, smsto and mmsto URIs carry an address; any other intent is logged and the
        // activity closes.
        if (intent.data == null || (intent.data!!.scheme != "sms" && intent.data!!.scheme != "smsto" && intent.data!!.scheme != "mmsto")) {
            AppUtils.log("ChatActivity.onCreate", "Intent missing address in URI " + if (intent.data != null) intent.data!!.toString() else "null")

            finish()
            return
        }

        // Load the address.
        searchQuery = intent.data?.schemeSpecificPart ?: ""

        val firstCommaIdx = searchQuery.indexOf(',')
        val firstSemicolonIdx = searchQuery.indexOf(';')

        // If there is a comma or semicolon in the address, there are many numbers in it; keep
        // only the first number.
        if (firstCommaIdx != -1 || firstSemicolonIdx != -1) {
            // For example, "+15551234,+15559876" becomes "+15551234".
            searchQuery = searchQuery.substring(0, if (firstCommaIdx == -1) firstSemicolonIdx else firstCommaIdx)
        }

        // Normalize the phone number.
        searchQuery = NumberFormatter.formatE164(this, searchQuery)

        // Get the contact object right away, cursor will refresh it after loading.
        contact = ConversationContactCache.Contact(searchQuery, NumberFormatter.formatInternational(this, searchQuery), null)

        val fragment = getChatMessagesFragment()

        // Give the reference to the new contact object to the fragment.
        fragment?.setContact(contact)

        // Set theme colors to elements.
        updateThemeColors()
        updateBackground()

        // Set title for the toolbar.
        supportActionBar?.title = NumberFormatter.formatInternational(this, searchQuery)

        // A phone-shaped address starts the contact lookup, which later chains into loader 2.
        // Otherwise the thread id is loaded directly, unless the intent already carries it.
        if (searchQuery.isNotEmpty() && Patterns.PHONE.matcher(searchQuery).matches())
            LoaderManager.getInstance(this).initLoader(1, null, this)
        else if (!intent.hasExtra("com.soltetix.messenger.chat.EXTRA_THREAD_ID")) {
            LoaderManager.getInstance(this).initLoader(2, null, this)
        }

        binding.button.setOnClickListener(ChatClickListener(this, 1))

        binding.quickReply.clickListener = ChatActivityCallback(this, 1)

        val quickReplyButton = binding.quickReplyButton
        val color = ContextCompat.getColor(this, R.color.themeColorRed)

        UiUtils.setBackgroundTint(color, quickReplyButton)

        binding.quickReplyButton.setOnClickListener(ChatClickListener(this, 2))

        // Show the keyboard for a phone number.
        if (Patterns.PHONE.matcher(searchQuery).matches()) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(getChatInputFragment()?.editText, 0)

            // In case user made share option.
            var text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT)

            if (text == null)
                text = intent.getStringExtra("sms_body")

            var uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)

            if (uri == null) {
                val uris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                uri = if (uris != null) uris.firstOrNull() else null
            }

            // A shared stream is parked only on a fresh start, because a recreated activity
            // restores pendingMedia from the saved state. When a stream is present on a fresh
            // start, any shared text is dropped.
            if (savedInstanceState == null && uri != null)
                pendingMedia = uri
            else if (text != null) {
                // The shared text is placed into the input by DelayedTask code 28 after 500 ms.
                getChatInputFragment()?.editText?.postDelayed(
                    DelayedTask(28, this, text),
                    500)
            }
        }
        else {
            val inputHolder = getChatInputFragment()

            // A non-phone address hides the input, attach and send controls and shows the
            // invalid-address message instead.
            inputHolder?.binding?.also {
                it.invalidAddressLayout.visibility = View.VISIBLE
                it.inputLayout.visibility = View.GONE

                it.invalidAddressText.text = inputHolder.getString(R.string.info_invalidAddress)

                it.attachButton.visibility = View.GONE
                it.sendButton.visibility = View.GONE
            }
        }

        val inputFragment = getChatInputFragment()
        if (inputFragment != null) {
            // Hands the input's edit text to the base class's keyboard handling; an input fragment
            // without an edit text throws here.
            keyboardEditText = inputFragment.editText!!
        }
        keyboardContainer = binding.inputFrame

        if (intent.hasExtra("com.soltetix.messenger.chat.EXTRA_THREAD_ID"))
            // A thread id from the intent is applied at once, without waiting for loader 2.
            setThreadId(intent.getLongExtra("com.soltetix.messenger.chat.EXTRA_THREAD_ID", 0))

        if (intent.hasExtra("com.soltetix.messenger.chat.EXTRA_STICKER_SET_ID"))
            // A sticker set in the intent triggers runnable code 1 after 100 ms.
            binding.root.postDelayed(ChatActivityRunnable(this, 1), 100)

        val deeplinkAction = intent.getStringExtra("com.soltetix.messenger.chat.EXTRA_DEEPLINK_ACTION")

        // Load an action from startup intent.
        if (savedInstanceState == null && deeplinkAction != null) {
            when (deeplinkAction) {
                "secretChat" -> {
                    // Is chat not in secret mode already? Switch if not.
                    if (!app.secretChat.isSecret(currentThreadId))
                        startActivityForResult(Intent(this, SecretChatDialog::class.java), 8)
                }

                "walkingMode" ->
                    if (!app.prefs.isWalkingMode)
                        startActivityForResult(Intent(this, WalkingModeDialog::class.java), 7)

                "voice" ->
                    binding.root.postDelayed(ChatActivityRunnable(this, 3), 100)

                "stickers" ->
                    binding.root.postDelayed(ChatActivityRunnable(this, 2), 100)

                "animatedEmoji" ->
                    binding.root.postDelayed(ChatActivityRunnable(this, 4), 100)

                "gif" ->
                    binding.root.postDelayed(ChatActivityRunnable(this, 5), 100)

                "chatAttachment" ->
                    binding.root.postDelayed(ChatActivityRunnable(this, 6), 100)
            }
        }

        logFirstOpen("Chat")
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return when (id) {
            // Looks up the address in the contacts' phone lookup, sorted by display_name; the
            // first row is used.
            1 -> {
                val uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(searchQuery))
                CursorLoader(this, uri, null, null, null, "display_name")
            }
            // Resolves the thread id for the address through the app provider; column 0 of the
            // first row is read.
            2 -> {
                val uri = Uri.withAppendedPath(Provider.threadIdUri, Uri.encode(searchQuery))
                CursorLoader(this, uri, null, null, null, null)
            }
            else -> {
                val uri = AppUtils.favouritesUri(currentThreadId)
                // The count is aliased as `_count`, which onLoadFinished reads for id 3.
                val projection = arrayOf("COUNT(*) AS _count")
                CursorLoader(this, uri, projection, null, null, null)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_chat, menu)

        // True only on the first menu creation, before either action view exists.
        val initLeftAction = leftActionView == null && secretActionView == null

        // The action views are rebuilt on each menu inflation, so their click listeners are
        // attached again each time.
        leftActionView = createActionView(
            this, menu?.findItem(R.id.moSchedule), R.drawable.ic_schedule, null)

        leftActionView?.setOnClickListener { toggleScheduledSend() }

        secretActionView = createActionView(
            this, menu?.findItem(R.id.moSecret), app.secretChat.icon, null)

        secretActionView?.setOnClickListener(ChatClickListener(this@ChatActivity, 4))

        // On the first creation, while walking mode has not been shown, DelayedTask code 29 is
        // posted after 500 ms, unless secret chat is available and already used.
        if (initLeftAction && !app.prefs.isWalkingModeShown) {
            if (app.secretChat.isAvailable &&
                app.secretChat.preferences?.getBoolean("usedAtLeastOnce", false) == true) {

                return super.onCreateOptionsMenu(menu)
            }

            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(DelayedTask(29, this, handler), 500)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(broadcastReceiver!!)

            broadcastReceiver = null
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // A null cursor is logged as an exception and otherwise ignored.
        if (data == null) {
            AppUtils.logException("ChatActivity.onLoadFinished", Exception("Loader " + loader.id + " returned no data"))
            return
        }

        when (loader.id) {
            3 ->
                if (data.moveToNext()) {
                    messageCount = data.getInt(data.getColumnIndex("_count"))
                    invalidateOptionsMenu()
                }

            2 -> {
                if (data.moveToFirst()) {
                    // Column 0 of the first row is the thread id; an empty cursor leaves the
                    // thread unknown.
                    setThreadId(data.getLong(0))
                }

                // Was user trying to share something before the thread was known?
                val pendingMedia = pendingMedia
                this.pendingMedia = null

                if (pendingMedia != null) {
                    sendMultimedia(pendingMedia)

                    val itemId =
                        if (intent.getIntExtra("com.soltetix.messenger.chat.EXTRA_OPEN_KEYBOARD", 0) == 3)
                            intent.getLongExtra("com.soltetix.messenger.chat.EXTRA_STICKER_SET_ID", -1)
                        else
                            -1

                    if (itemId != -1L) {
                        setKeyboardState(3)
                        Handler().postDelayed(com.google.android.exoplayer2.audio.f_2(this, itemId, 1), 100)
                    }
                }
            }

            1 -> {
                if (data.moveToFirst()) {
                    // Only the first matching contact is used; a null display name becomes an
                    // empty string.
                    contactId = data.getLong(data.getColumnIndex("_id"))

                    var displayName = data.getString(data.getColumnIndex("display_name"))

                    if (displayName == null)
                        displayName = ""

                    contact = ConversationContactCache.Contact(searchQuery, displayName,
                        data.getString(data.getColumnIndex("photo_uri")))

                    // Give the reference to the new contact object to chat fragment.
                    getChatMessagesFragment()?.setContact(contact)

                    // Once a contact is found, the toolbar shows the name as its title and the
                    // formatted number below it.
                    supportActionBar?.title = contact.name
                    supportActionBar?.subtitle = NumberFormatter.formatInternational(this, searchQuery)
                }

                // A lookup by phone number in `app.telegram` runs even when no contact row was
                // found, using the current contact name.
                if (app.prefs.isTelegramOn && app.telegram.isConfigured) {
                    app.telegram.findUserIdByPhone(searchQuery, contact.name, ChatOpenHandler(this))
                }

                // An unknown thread starts loader 2. A known one came from the intent, and its
                // earlier banner check ran while contactId was still 0, so the check is repeated
                // here.
                if (currentThreadId == 0L) {
                    LoaderManager.getInstance(this).initLoader(2, null, this)
                }
                else
                    showFreeMessagesBanner()
            }
        }
    }

    /**
     * Nothing to release, because each cursor is read at once in onLoadFinished and never kept.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.moCall -> {
                val sendIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$searchQuery"))
                // Dials the normalized address through startActivityWithAd and then logs the
                // event.
                startActivityWithAd(sendIntent, null)

                AppUtils.logEvent(this, AnalyticsEvent.DialNumberToolbar)
            }

            R.id.moFavourite ->
                startActivity(Intent(this, FavouritesActivity::class.java)
                    .putExtra("thread_id", currentThreadId))

            R.id.moFlash -> {
                // Without an open camera the item is still consumed and nothing happens.
                val activeCamera = camera ?: return true

                try {
                    val params = activeCamera.parameters
                    // Toggles between torch and off; any mode other than torch becomes torch.
                    params.flashMode = if (params.flashMode == Camera.Parameters.FLASH_MODE_TORCH)
                        Camera.Parameters.FLASH_MODE_OFF
                    else
                        Camera.Parameters.FLASH_MODE_TORCH
                    activeCamera.parameters = params

                    if (params.flashMode == Camera.Parameters.FLASH_MODE_TORCH) {
                        AppUtils.logEvent(this, AnalyticsEvent.WalkingModeFlash)
                    }

                    // The menu is invalidated so that onPrepareOptionsMenu swaps the flash icon.
                    invalidateOptionsMenu()
                } catch (e: Exception) {
                    AppUtils.logException("ChatActivity.onOptionsItemSelected", e)
                }
            }

            R.id.moMuteOptions -> {
                val dialogRef = Ref.ObjectRef<OptionsDialog?>()
                val dialog = OptionsDialog(this, getString(2131951796), "")
                // The delete timers in seconds; 3600 and 86400 have their own labels, and the
                // others are formatted with the number.
                val durations = arrayOf(10, 30, 60, 3600, 86400)

                for (duration in durations) {
                    // The current choice defaults to 30 seconds when no preference is stored. For
                    // example, a saved 60 colours the 60 row pink.
                    val selected = app.secretChat.preferences?.getInt("secretChat_deleteInSeconds", 30) ?: 30
                    val color = if (duration == selected) R.color.pink else 2131100579

                    val label = when (duration) {
                        3600 -> getString(2131951798)
                        86400 -> getString(2131951799)
                        else -> getString(2131951797, duration)
                    }

                    dialog.addItem(R.drawable.ic_chat_expire, color, label,
                        DeleteTimerAction(this, duration, dialogRef))
                }

                dialog.show()
                // The reference is filled after show, so DeleteTimerAction can reach the dialog
                // when a row is tapped.
                dialogRef.element = dialog
            }

            R.id.moTogglePanel ->
                togglePanel()

            else ->
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item)
        }

        return true
    }

    override fun onPause() {
        super.onPause()

        releaseCamera()
        releaseVideo()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Set flash icon for walking mode.
        val flash = menu.findItem(R.id.moFlash)

        try {
            // Visibility is set first; reading the flash mode of a null camera then throws, and
            // the catch hides the item. So flash shows only while a camera is open.
            flash.isVisible = app.prefs.isWalkingMode && !app.secretChat.isSecret(currentThreadId)

            flash.setIcon(if (camera!!.parameters.flashMode == Camera.Parameters.FLASH_MODE_TORCH)
                R.drawable.ic_flash_on
            else
                R.drawable.ic_flash_off)

        } catch (e: Exception) {
            flash.isVisible = false
        }

        // Do not display schedule and favourites options in secret mode.
        menu.findItem(R.id.moSchedule).isVisible = MmsUtils.isScheduleEnabled() && !app.secretChat.isSecret(currentThreadId)
        menu.findItem(R.id.moFavourite).isVisible = MmsUtils.isFavouritesEnabled() && !app.secretChat.isSecret(currentThreadId)

        if (MmsUtils.isFavouritesEnabled()) {
            menu.findItem(R.id.moFavourite).setIcon(
                if (messageCount <= 0) R.drawable.ic_not_favourite else R.drawable.ic_favourite)
        }

        // The mute options appear only inside a secret chat.
        menu.findItem(R.id.moMuteOptions).isVisible = app.secretChat.isAvailable && app.secretChat.isSecret(currentThreadId)

        val secret = menu.findItem(R.id.moSecret)
        secret.isVisible = app.secretChat.isAvailable

        if (app.secretChat.isAvailable) {
            val sv = menu.findItem(R.id.moSecret).actionView as? ImageButton

            sv?.setImageResource(if (app.secretChat.isSecret(currentThreadId))
                app.secretChat.activeIcon
            else
                app.secretChat.icon)
        }

        // Display call action option, if a dialer can handle the address.
        menu.findItem(R.id.moCall).isVisible =
            MmsUtils.appContext.resources.getBoolean(2131034122) &&
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$searchQuery")).resolveActivity(packageManager) != null

        menu.findItem(R.id.moTogglePanel).isVisible = !app.secretChat.isSecret(currentThreadId)
        // Keeps the menu fragment visible only while the panel is slid down; togglePanel makes it
        // visible before the slide starts.
        getMenuFragment()?.view?.visibility = if (isBannerShown()) View.VISIBLE else View.GONE
        menu.findItem(R.id.moTogglePanel).setIcon(if (isBannerShown())
            2131231313
        else
            R.drawable.ic_plus)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {

        // Codes 2 and 3 check the current permission state rather than grantResults; a denied
        // request falls through to the base class.
        if (requestCode == 2 &&
            pendingAttachment != null &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED) {

            MediaSaver.save(binding.coordinator, pendingAttachment!!)
        }
        else if (requestCode == 3 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED) {

            requestWalkingMode()
        }
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()

        // Reopens the camera or video that onPause released, then checks the banner again.
        updateBackground()
        showFreeMessagesBanner()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save the pending attachment to restore it.
        if (pendingMedia is Uri)
            outState.putParcelable("ChatActivity.KEY_MMS_URI", pendingMedia as Uri)
        else if (pendingMedia is VCard) {
            // The VCard is stored as vCard 2.1 text, which onCreate parses back and takes the
            // first card from.
            outState.putSerializable("ChatActivity.KEY_MMS_VCARD", Ezvcard.write(pendingMedia as VCard)
                .version(VCardVersion.V2_1)
                .go())
        }
    }

    override fun applyKeyboardState(keyboardType: Int) {
        super.applyKeyboardState(keyboardType)

        // The emoji and sticker keyboards take the current themeColor each time they are shown.
        if (keyboardType == 2)
            (getFragment(2) as EmojiKeyboardFragment).setIndicatorColor(themeColor)
        else if (keyboardType == 3) {
            (getFragment(3) as StickerKeyboardFragment).also {
                it.tabIndicatorColor = themeColor
                it.binding?.tabs?.setSelectedTabIndicatorColor(themeColor)
                val stickerBinding = it.binding
                if (stickerBinding != null) {
                    UiUtils.setBackgroundTint(themeColor, stickerBinding.button)
                }
            }
        }

        // If a keyboard is shown while the panel is opened, close the panel.
        if (keyboardType != 0) {
            if (isBannerShown())
                togglePanel()
        }

        // Show or hide quick reply view based on keyboard state.
        updateQuickReplyVisibility()
    }
}
