/*
 * Binds chat messages read from a cursor into recycler rows and runs a multi-select action mode
 * over them. For each row, bindViewHolder reads the current message and, by stepping the cursor
 * back one row, the previous one. From those it sets colors, status icons, avatar visibility,
 * subtitle, the date header, the body text with search highlighting, and the media, contact-card
 * or audio section, then wires click listeners. getItemViewType and onCreateViewHolder share four
 * view-type codes that choose the inflated layout. The list of selected messages is shared state:
 * startSelection opens the action mode, toggleSelection edits the list and ends the mode once it
 * is empty, and onDestroyActionMode clears the list and rebinds every row.
 */
package app.chat.ui

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Build
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.action.AdClickListener
import app.actionmode.ActionMode
import app.actionmode.ActionModeCallback
import app.util.StreamUtils
import compat.ContextColors
import app.db.Message2
import app.dialog.DraftMessage
import app.messaging.Checks
import app.mms.MmsUtils
import app.notify.BaseActivity
import compat.ColorResolver
import app.util.EmojiUtils
import ads.AlertDialogBuilder
import ads.BaseCursorAdapter
import ads.ClickHandler
import com.bumptech.glide.c_2
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.utils.ConversationContactCache.Contact
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

/**
 * showAvatar and showTimestamp are passed unchanged to each MessageViewHolder. selectionEnabled
 * only gates startSelection; toggleSelection does not check it.
 */
class ChatMessageAdapter(
    val context: Context,
    private val showAvatar: Boolean,
    private val showTimestamp: Boolean,
    private val selectionEnabled: Boolean
) : BaseCursorAdapter(context), ActionModeCallback {
    /**
     * Read on every bind. A row is dimmed when its messageId matches an entry, and while the list
     * is non-empty bindLongClickAction removes long-click handlers from the rows it binds.
     */
    val selectedMessages = mutableListOf<Message2>()
    /**
     * Both bubbles are built once in init and handed to every view holder that onCreateViewHolder
     * creates, so all rows share these two instances.
     */
    val incomingBubble: Drawable
    val outgoingBubble: Drawable
    /**
     * When set, supplies the name, number and photo for every row's avatar and group sender line,
     * and the per-thread cache lookup is skipped.
     */
    var contact: Contact? = null
    /**
     * Matched case-insensitively against the body text. Each match is highlighted, and any match
     * also stops the body from being text-selectable.
     */
    var searchQuery: String? = null
    /**
     * Together with playingId, this decides the audio row's icon: a row shows pause only when
     * playingId equals its message id and this player reports isPlaying.
     */
    var mediaPlayer: MediaPlayer? = null
    var playingId: Long = 0
    var deleteEnabled = true
    var actionMode: ActionMode? = null
    /**
     * Keyed by message id. When an entry exists, its text replaces the message body in the bound
     * row.
     */
    val contactsById = LinkedHashMap<Long, DraftMessage>()

    /**
     * Base text color given to each holder before the group-chat override, and the color restored
     * to the input panel when the last selected message is removed.
     */
    var highlightColor = 0

    init {
        // mutate() gives these drawables their own state, so tinting them does not change other
        // drawables loaded from the same resources.
        incomingBubble = ContextColors.getDrawable(context, R.drawable.bc_responsive_bubble_bg2)!!.mutate()
        outgoingBubble = ContextColors.getDrawable(context, R.drawable.bc_right_bubble_bg2)!!.mutate()
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, cursor: Cursor) {
        val viewHolder = holder as MessageViewHolder
        // Built from the same row as message below. The selection check and the item-level click
        // and long-click listeners use this instance.
        val current = Message2(cursor)
        viewHolder.textColor = highlightColor

        val query = searchQuery

        val localDraft: DraftMessage? = contactsById[current.messageId]

        val message = Message2(cursor)
        var previous: Message2? = null
        // isFirst guards against moving before the first row. moveToNext then returns the cursor
        // to the row being bound, so the caller still sees the position it set.
        if (!cursor.isFirst && cursor.moveToPrevious()) {
            previous = Message2(cursor)
            cursor.moveToNext()
        }

        // allowLikes is used here as the group-chat flag. The color id is chat_color_0 plus a
        // per-address index, so index 3 resolves to chat_color_0 + 3. If the heart view exists,
        // pure black is used instead.
        val isGroupChat = viewHolder.allowLikes
        val heartView = viewHolder.favouriteIcon
        val address = message.address
        if (isGroupChat) {
            viewHolder.textColor = ContextColors.getColor(
                viewHolder.itemView.context,
                if (heartView != null) R.color.amoled_pure_black else R.color.chat_color_0 + c_2.e(viewHolder.itemView.context).prefs.getChatColorIndex(
                    address ?: ""
                )
            )
        }
        val transport = message.transportType
        val status = message.status
        val date = message.date
        // Only layouts with a favourite icon reach this. If status is not -1 and bit 64 is set
        // (status 65 gives 65 and 64 = 64), a broken heart is shown. Otherwise, transport 6 with a
        // date later than now shows a tinted icon. In every other case the icon is hidden.
        if (heartView != null) {
            if (status != -1 && status and 64 != 0) {
                heartView.visibility = View.VISIBLE
                heartView.setImageResource(R.drawable.ic_heart_broken)
                heartView.drawable.colorFilter = null
                bindClickAction(heartView, message, ChatMenuAction(viewHolder, message, 1))
            } else if (transport == 6 && date > System.currentTimeMillis()) {
                heartView.visibility = View.VISIBLE
                heartView.setImageResource(R.drawable.jc_scan_small)
                heartView.drawable.colorFilter = PorterDuffColorFilter(
                    viewHolder.textColor,
                    PorterDuff.Mode.SRC_IN
                )
                bindClickAction(
                    heartView,
                    message,
                    MessageActionCallback(viewHolder, message, this, 3)
                )
            } else {
                heartView.visibility = View.GONE
            }
        }
        // Fallback order: the adapter's fixed contact, then the cache entry for the thread, then a
        // contact built from the raw address used as both name and number.
        val contactDisplay = contact ?: run {
            val cached = c_2
                .e(viewHolder.itemView.context).conversationContactCache
                .getContact(message.threadId)
            cached ?: Contact(address ?: "", address ?: "")
        }
        StreamUtils.bindAvatar(
            null,
            viewHolder.statusIcon,
            contactDisplay.name,
            contactDisplay.number,
            contactDisplay.photoUri,
            viewHolder.textColor
        )
        val statusIcon = viewHolder.statusIcon
        if (statusIcon != null) {
            // A row with the same transport and address as the previous row hides its avatar.
            // INVISIBLE rather than GONE keeps the space, so consecutive bubbles from one sender
            // stay aligned. The first row always shows the avatar.
            statusIcon.visibility = if (previous != null && previous.transportType == transport && previous.address == address) View.INVISIBLE else View.VISIBLE
            if (isGroupChat) {
                statusIcon.setOnClickListener(
                    ClickHandler(17, statusIcon, message)
                )
            } else {
                statusIcon.setOnClickListener(null)
            }
        }
        val senderText = viewHolder.senderText
        senderText.visibility = if (isGroupChat) View.VISIBLE else View.GONE
        if (isGroupChat) {
            // Masking with 16777215 drops the alpha byte, and %06x pads to six hex digits, so
            // 0xFF3366CC becomes "#3366cc" for the HTML font tag.
            val color = String.format(
                "#%06x", 16777215 and ContextColors.getColor(
                    viewHolder.itemView.context,
                    R.color.chat_color_0 + c_2.e(viewHolder.itemView.context).prefs.getChatColorIndex(
                        address ?: ""
                    )
                )
            )
            senderText.text = Checks.fromHtml(
                "<b><font color='$color'>" + contactDisplay.name + "</font></b> " + MessageViewHolder.dateFormat.format(
                    date
                ) + " " + MessageViewHolder.timeFormat.format(date)
            )
        }
        // Start drawable of the subtitle. Type 4 messages get a tinted privacy icon. Otherwise, on
        // API 22 and above, a SIM-slot badge is used when the message's subscription is active.
        var drawable: Drawable? = null
        if (message.type == 4) {
            val ctx = viewHolder.itemView.context
            drawable = ColorResolver.getTintedDrawable(ctx.resources, R.drawable.ic_privacy_tip_24px_outlined, null)?.mutate()
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                drawable.colorFilter = PorterDuffColorFilter(
                    ContextColors.getColor(
                        viewHolder.itemView.context,
                        if (transport == 1 || status == 2048) 2131100567 else 2131100570
                    ),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        } else if (Build.VERSION.SDK_INT >= 22) {
            val subId = message.subId
            if (subId >= 0) {
                val sInfo = c_2.e(viewHolder.itemView.context).getActiveSubscriptions().firstOrNull { it.subscriptionId == subId }
                if (sInfo != null) {
                    val simIndex = sInfo.simSlotIndex
                    // Slot 1 picks bubble_1 + 1, so consecutive drawable ids are assumed. Any slot
                    // of 5 or more is capped at bubble_5. The badge is drawn at half its intrinsic
                    // size and tinted with the subscription's icon tint.
                    val resId = if (simIndex >= 5) R.drawable.bubble_5 else R.drawable.bubble_1 + simIndex
                    val res = viewHolder.itemView.context.resources
                    val simDrawable = ColorResolver.getTintedDrawable(res, resId, null)
                    if (simDrawable != null) {
                        simDrawable.setBounds(0, 0, simDrawable.intrinsicWidth / 2, simDrawable.intrinsicHeight / 2)
                        simDrawable.colorFilter = PorterDuffColorFilter(sInfo.iconTint, PorterDuff.Mode.SRC_ATOP)
                        drawable = simDrawable
                    }
                }
            }
        }
        val textColorRes = 2131100570
        // A non-null wallpaper file name for this address switches the subtitle color to the
        // alternate resource, except in group chats.
        val hasCustomWallpaper = c_2.e(viewHolder.itemView.context)
            .prefs.getWallpaperFileName(
                address ?: "",
                viewHolder.itemView.context.getString(R.string.pref_default)
            ) != null
        var color2 = ContextColors.getColor(
            viewHolder.itemView.context,
            if (isGroupChat || !hasCustomWallpaper) textColorRes else 2131100579
        )
        var smallDrawable: Drawable? = null
        if (heartView != null) {
            // Trailing status icon, only in layouts with a heart view. Status 0 gives a check and
            // 2048 gives a clock. Any other status leaves no trailing icon.
            when (status) {
                0 -> {
                    val res2 = viewHolder.itemView.context.resources
                    smallDrawable = ColorResolver.getTintedDrawable(res2, R.drawable.msg_check_small, null)
                }

                2048 -> {
                    val res3 = viewHolder.itemView.context.resources
                    smallDrawable = ColorResolver.getTintedDrawable(res3, R.drawable.ic_access_time_black_24dp, null)
                }
            }
            if (smallDrawable != null) {
                smallDrawable.setBounds(0, 0, smallDrawable.intrinsicWidth, smallDrawable.intrinsicHeight)
                smallDrawable.colorFilter = PorterDuffColorFilter(color2, PorterDuff.Mode.SRC_ATOP)
            }
        }
        // Shows the time unless the status is 32 or the date is later than now. In those two cases
        // the message's own status text is shown instead.
        val str = when {
            status != 32 && date <= System.currentTimeMillis() -> MessageViewHolder.timeFormat.format(date)
            else -> message.getStatusText(viewHolder.itemView.context)
        }
        val subtitleView = viewHolder.subtitleText
        subtitleView.text = str
        subtitleView.setTextColor(color2)
        subtitleView.setCompoundDrawablesRelative(drawable, null, smallDrawable, null)
        // Date header, shown only when the holder's isOutgoing flag is set. It is hidden when the
        // day matches the previous row's day. The first row has no previous row, so format2 is
        // null and the header is always shown. Today's date is shown as the localized "today"
        // text.
        if (viewHolder.isOutgoing) {
            val format = MessageViewHolder.dateFormat.format(date)
            val format2 = if (previous != null) MessageViewHolder.dateFormat.format(previous.date) else null
            val timeText = viewHolder.timeText
            if (format == format2) {
                timeText.visibility = View.GONE
            } else {
                timeText.visibility = View.VISIBLE
                timeText.text = if (format == MessageViewHolder.dateFormat.format(Date())) viewHolder.itemView.context.getText(R.string.time_today) else format
            }
        } else {
            viewHolder.timeText.visibility = View.GONE
        }

        val secretChat = c_2.e(viewHolder.itemView.context)
            .secretChat
        val isSecret = secretChat.isSecret(message.threadId)
        // Lottie messages get an empty body, so the text view is hidden and only the media path
        // shows them. A draft entry's text wins over the stored body.
        val bodyText = if (message.mimeType == "application/json+lottie") "" else localDraft?.text ?: (message.body ?: "")
        val editText = !isSecret

        val bodyView = viewHolder.bodyText
        if (bodyView != null && bodyText.isNotEmpty()) {
            // Emoji-only text is shown without a bubble background: 72dp for a single emoji, 36dp
            // for several. Unit 1 is TypedValue.COMPLEX_UNIT_DIP.
            if (bodyText.isNotEmpty() && EmojiUtils.removeAllEmojis(bodyText).isEmpty()) {
                bodyView.setBackgroundResource(R.drawable.transparent_background)
                bodyView.setTextSize(
                    1,
                    if (EmojiUtils.extractEmojis(bodyText).size == 1) 72f else 36f
                )
            } else {
                bodyView.setBackgroundResource(R.drawable.jc_action_bar_settings)
                // Size in sp grows by 2 per fontSize step, so a stored value of 2 gives 16 + 4 =
                // 20sp.
                bodyView.setTextSize(
                    16f + 2 * c_2.e(bodyView.context).prefs.prefs.getInt("fontSize", 0).toFloat()
                )
                if (heartView != null) {
                    bodyView.background.setColorFilter(
                        viewHolder.textColor,
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }

            val index = if (query != null) bodyText.lowercase(Locale.ROOT).indexOf(query.lowercase(Locale.ROOT)) else -1
            // Reset on every bind so a recycled view never keeps selectability. It is re-enabled
            // only with no search match, no emoji, and a thread that is not secret.
            bodyView.setTextIsSelectable(false)
            if (query != null && index != -1) {
                val spannableString = SpannableString(bodyText)
                var iIndexOf = index
                // Each search starts one character after the previous match's start, so
                // overlapping matches are also highlighted. The query "aa" in "aaa" matches at 0
                // and then at 1, giving two spans. The flag 0x21 is SPAN_EXCLUSIVE_EXCLUSIVE.
                while (iIndexOf != -1) {
                    val indexOf = bodyText.lowercase(Locale.ROOT).indexOf(query.lowercase(Locale.ROOT), iIndexOf + 1)
                    spannableString.setSpan(
                        BackgroundColorSpan(
                            ContextColors.getColor(
                                bodyView.context,
                                if (heartView != null) R.color.evening_starlight else R.color.primary_text_default_material_light
                            )
                        ),
                        iIndexOf, query.length + iIndexOf, 0x21
                    )
                    iIndexOf = indexOf
                }
                bodyView.text = spannableString
            } else {
                bodyView.text = bodyText
                if (EmojiUtils.extractEmojis(bodyText).isEmpty()) {
                    bodyView.setTextIsSelectable(editText)
                }
            }
            // Clears compound drawables left by a recycled contact-card row. The vcard branch
            // below sets its icon again after this.
            bodyView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            try {
                // Mask 0xf is Linkify.ALL: web, email, phone and map links. Any exception is
                // dropped so that link detection cannot abort the bind.
                Linkify.addLinks(bodyView, 0xf)
            } catch (e: Exception) {
                // ignore
            }
            bodyView.visibility = View.VISIBLE
        } else if (bodyView != null) {
            bodyView.visibility = View.GONE
        }

        viewHolder.updateCountdown(message)

        val isLarge = MmsUtils.appContext.resources.getBoolean(R.bool.isLargeScreen)
        val isLiked = message.favourite
        val menuButton = viewHolder.menuButton
        // The button is visible only on large screens, for liked messages or messages with a mime
        // type, and never in secret threads. Its icon still follows the favourite flag when
        // hidden.
        menuButton.visibility = if (isLarge && (isLiked || message.mimeType != null) && !isSecret) View.VISIBLE else View.GONE
        if (isLiked) {
            menuButton.setImageDrawable(viewHolder.heartFullDrawable)
        } else {
            menuButton.setImageDrawable(viewHolder.heartEmptyDrawable)
        }
        menuButton.invalidate()
        bindClickAction(
            menuButton,
            message,
            ChatMenuAction(viewHolder, message, 2)
        )
        if (bodyView != null) {
            bindClickAction(
                bodyView,
                message,
                MessageActionCallback(viewHolder, message, this, 4)
            )
            // Passing null clears any long-click handler a recycled view still holds. The vcard
            // branch may then install one.
            bindLongClickAction(bodyView, message, null)
        }
        val imageView = viewHolder.mediaPreview
        val imageViewLocal = imageView
        if (imageViewLocal != null) {
            bindLongClickAction(
                imageViewLocal,
                message,
                MessageActionCallback(viewHolder, message, this, 5)
            )
        }
        val stickerView = viewHolder.stickerView
        if (stickerView != null) {
            bindLongClickAction(
                stickerView,
                message,
                MessageActionCallback(viewHolder, message, this, 0)
            )
        }
        val mediaContainer = viewHolder.mediaContainer
        if (mediaContainer != null) {
            bindClickAction(
                mediaContainer,
                message,
                MessageActionCallback(viewHolder, message, this, 1)
            )
        }
        // Only types 1, 3 and 4 take the media or contact-card paths. Images, videos and Lottie go
        // to the image view, and either vcard mime type goes to the contact path.
        val mimeTypesPart2 = arrayOf(1, 3, 4)
        val isPartOfMimeTypesPart2 = message.type in mimeTypesPart2
        val cmMimeType = message.mimeType
        val isImageOrVideo = isPartOfMimeTypesPart2 &&
                (cmMimeType?.startsWith("image/") == true || cmMimeType?.startsWith("video/") == true || message.mimeType == "application/json+lottie")
        val hasContact = message.type in mimeTypesPart2 &&
                ((cmMimeType?.lowercase(Locale.ROOT)) == "text/x-vcard" || (cmMimeType?.lowercase(Locale.ROOT)) == "text/vcard")
        val msgId = message.messageId

        // For example, id 42 and date 1000 give "42/1000". Non-media rows store their key at once,
        // so a recycled holder that later binds a media message sees a different key and loads the
        // attachments.
        val key = "$msgId/$date"
        if (!isImageOrVideo) {
            viewHolder.boundKey = key
        }
        val fBody = viewHolder.itemView.findViewById<View>(R.id.body)
        // This body view is shown only for video, and it is hidden for every non-media row.
        fBody?.visibility = if (isImageOrVideo && cmMimeType?.startsWith("video/") == true) View.VISIBLE else View.GONE
        imageViewLocal?.visibility = if (isImageOrVideo) View.VISIBLE else View.GONE
        if (!isImageOrVideo) {
            stickerView?.visibility = View.GONE
        }
        if (isImageOrVideo && imageViewLocal != null) {
            // A media row loads its parts only when the key differs from the holder's boundKey, so
            // rebinding the same message does not clear the image. lastKey records the key that
            // was requested, and the same key goes to AttachmentBinder.
            if (key != viewHolder.boundKey) {
                imageViewLocal.visibility = View.VISIBLE
                stickerView?.visibility = View.GONE
                imageViewLocal.setImageDrawable(null)
                viewHolder.lastKey = key
                message.loadPartsThen(viewHolder.itemView.context, AttachmentBinder(viewHolder, key, message, fBody, this, contactDisplay))
            }
        } else if (hasContact && bodyView != null) {
            // Contact cards show a contacts icon at the start of the body. It is tinted with the
            // text color only in layouts without a heart view, and the body gets its own click and
            // long-click actions.
            val dr: Drawable? = ContextColors.getDrawable(viewHolder.itemView.context, R.drawable.ic_contacts_24px_outlined)?.mutate()
            dr?.colorFilter = if (heartView == null) PorterDuffColorFilter(viewHolder.textColor, PorterDuff.Mode.SRC_ATOP) else null
            bodyView.setCompoundDrawablesRelativeWithIntrinsicBounds(dr, null, null, null)
            bindClickAction(bodyView, message, ChatMenuAction(message, viewHolder, 0))
            bindLongClickAction(
                bodyView,
                message,
                MessageActionCallback(viewHolder, message, this, 2)
            )
        } else if (message.mimeType?.startsWith("audio/") == true) {
            val container = mediaContainer
            val playButton = container?.findViewById<ImageButton>(R.id.button1)
            // The icon shows pause only when this row's id is the playing id and the shared player
            // reports that it is playing. Every other row shows play.
            val isPlaying = playingId == msgId && (mediaPlayer?.isPlaying == true)
            playButton?.setImageResource(if (isPlaying) R.drawable.jc_icon_pause else R.drawable.jc_icon_play)
            viewHolder.updatePlaybackProgress(this, message)
            val textLabel = container?.findViewById<TextView>(R.id.message_view)
            textLabel?.text = message.body
            playButton?.setOnClickListener(MessageClickListener(this, message, 1))
            // With a heart view, the container background takes the tint and the button and icon
            // filters are cleared. Without one, the reverse happens, so a recycled view never
            // keeps both tints.
            if (heartView != null) {
                container?.background?.setColorFilter(
                    PorterDuffColorFilter(
                        viewHolder.textColor,
                        PorterDuff.Mode.SRC_ATOP
                    )
                )
                playButton?.clearColorFilter()
                val imageViewContainer = container?.findViewById<ImageView>(R.id.icon)
                imageViewContainer?.drawable?.colorFilter = null
            } else {
                container?.background?.colorFilter = null
                playButton?.colorFilter = PorterDuffColorFilter(
                    viewHolder.textColor,
                    PorterDuff.Mode.SRC_ATOP
                )
                val imageView1 = container?.findViewById<ImageView>(R.id.icon)
                // The icon drawable is mutated before tinting so the filter does not reach other
                // views that share the same drawable.
                imageView1?.setImageDrawable(imageView1.drawable?.mutate()?.apply {
                    this.colorFilter =
                        PorterDuffColorFilter(viewHolder.textColor, PorterDuff.Mode.SRC_ATOP)
                })
            }
        }
        // Dim messages that are currently selected
        val selectedAlpha = if (selectedMessages.any { it.messageId == current.messageId }) 0.5f else 1.0f
        viewHolder.itemView.alpha = selectedAlpha

        // Set last, so the item-level listeners use the message of the row being bound.
        val action = MessageClickListener(this, current, 0)
        viewHolder.itemView.setOnClickListener(action)

        val longClicker = LongClickListener(this, current, 0)
        viewHolder.itemView.setOnLongClickListener(longClicker)
    }

    /**
     * Moves the shared cursor to position i. A null cursor or an unreachable position gives 1.
     * Transport 1 with audio gives 4, transport 1 gives 2, other audio gives 3, and everything
     * else gives 1. onCreateViewHolder maps these codes to layouts.
     */
    override fun getItemViewType(i: Int): Int {
        val cursor = this.cursor
        if (cursor == null || !cursor.moveToPosition(i)) {
            return 1
        }
        val message = Message2(cursor)
        return when {
            message.transportType == 1 && message.mimeType?.startsWith("audio/") == true -> 4
            message.transportType == 1 -> 2
            message.mimeType?.startsWith("audio/") == true -> 3
            else -> 1
        }
    }

    fun hasSelection(): Boolean {
        return selectedMessages.isNotEmpty()
    }

    fun bindClickAction(view: View, message: Message2?, action: (() -> Any?)?) {
        // Every click action goes through AdClickListener with code 8, carrying the message and
        // the optional action.
        view.setOnClickListener(AdClickListener(this, 8, message, action))
    }

    /**
     * Sets a long-click action, unless a selection is active or no action is given.
     */
    fun bindLongClickAction(view: View, message: Message2?, action: (() -> Any?)?) {
        // Called on every bind, and selection changes call notifyDataSetChanged, so long-press
        // handlers are removed from rebound rows while a selection exists and restored once it is
        // cleared. The view is also marked not clickable.
        if (hasSelection() || action == null) {
            view.setOnLongClickListener(null)
            view.isClickable = false
        } else {
            view.setOnLongClickListener(ConditionalLongClickListener(this, message, action))
        }
    }

    /**
     * Starts selection mode with the given message; returns whether it was started.
     */
    fun startSelection(msg: Message2): Boolean {
        // Runs only when selection is enabled and nothing is selected yet, so a second call while
        // selecting returns false. The action mode and the input-panel color change happen only
        // when the context is a BaseActivity. The title is the localized label followed by the
        // count, for example "… 1".
        if (selectionEnabled && !hasSelection()) {
            selectedMessages.add(msg)
            notifyDataSetChanged()
            val context = this.context
            actionMode = if (context is BaseActivity) {
                context.delegate.startSupportActionMode(this)
            } else null

            (context as? BaseActivity)?.let {
                it.window?.decorView?.findViewById<View>(R.id.inputPanel)?.setBackgroundColor(
                    ContextColors.getColor(it, R.color.window_bg_white)
                )
            }

            actionMode?.setTitle("${context.getString(R.string.title_select_messages)} ${selectedMessages.size}")
            return true
        }
        return false
    }

    /**
     * Adds the message if absent and removes it if present. The title count and every row's
     * dimming are refreshed. When the list becomes empty, the input panel gets highlightColor back
     * and the action mode is finished.
     */
    fun toggleSelection(message: Message2) {
        if (selectedMessages.contains(message)) {
            selectedMessages.remove(message)
        } else {
            selectedMessages.add(message)
        }
        actionMode?.setTitle("${context.getString(R.string.title_select_messages)} ${selectedMessages.size}")
        notifyDataSetChanged()
        if (!hasSelection()) {
            (context as? BaseActivity)?.let { activity ->
                activity.window?.decorView?.findViewById<View>(R.id.inputPanel)?.setBackgroundColor(highlightColor)
            }
            actionMode?.finish()
        }
    }

    /**
     * Returning true with no changes leaves the menu as onCreateActionMode built it.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }

    override fun onCreateActionMode(mode: ActionMode, menu: MenuBuilder?): Boolean {
        mode.menuInflater.inflate(R.menu.chat_selection_actions, menu)
        // Tint the share icon
        menu?.findItem(R.id.chat_share)?.let { item ->
            item.icon?.let { icon ->
                val tinted = DrawableCompat.wrap(icon)
                // DrawableCompat.wrap lets setTint work on the share icon across API levels before
                // it is put back on the item.
                DrawableCompat.setTint(tinted, ContextColors.getColor(context, 2131100579))
                item.icon = tinted
            }
        }
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem?): Boolean {
        // Share: when favourites are enabled and any selected message is of type 4, a yes/no
        // dialog asks whether to include them. That path returns early and leaves the mode open
        // for ForwardMessagesAction to handle. Otherwise the selected ids go to a context that
        // implements MessageSelectionListener, with flag false.
        if (item?.itemId == R.id.chat_share) {
            val ctx = context
            val askFirst = MmsUtils.isFavouritesEnabled()
            val list = selectedMessages
            run {
                if (askFirst && list.any { it.type == 4 }) {
                    val dialog = AlertDialogBuilder(
                        ctx,
                        R.drawable.ic_forward_24px_outlined,
                        ctx.getString(R.string.title_forward_favourites),
                        ctx.getString(R.string.msg_include_liked_posts)
                    )
                    dialog.setButtonWithIcon(ctx.getString(R.string.menu_yes), Color.TRANSPARENT, ForwardMessagesAction(this, 0))
                    AlertDialogBuilder.showButton(dialog, ctx.getString(R.string.menu_no), ForwardMessagesAction(this, 1))
                    AlertDialogBuilder.showDialogDefaults(dialog)
                    return true
                } else {
                    (ctx as? MessageSelectionListener)?.onMessagesSelected(list.map { it.messageId }.toLongArray(), false)
                }
            }
            actionMode?.finish()
        }
        if (item?.itemId == R.id.chat_delete) {
            // Delete: each selected message is removed through the content resolver using its id
            // appended to Provider.messageUri. The mode is then finished.
            selectedMessages.forEach { context.contentResolver.delete(ContentUris.withAppendedId(Provider.messageUri, it.messageId), null, null) }
            actionMode?.finish()
        }
        return true
    }

    /**
     * Clears the selection, rebinds every row so dimming and long-click handlers are reset, and
     * drops the mode so later title updates do nothing.
     */
    override fun onDestroyActionMode(mode: ActionMode?) {
        selectedMessages.clear()
        notifyDataSetChanged()
        actionMode = null
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Code 2 inflates item_message, 3 item_message_audio, 4 item_message_receipt, and any
        // other code the sticker layout, matching getItemViewType.
        val contentView = LayoutInflater.from(viewGroup.context).inflate(
            when (i) {
                2 -> R.layout.item_message
                3 -> R.layout.item_message_audio
                4 -> R.layout.item_message_receipt
                else -> R.layout.item_message_sticker
            },
            viewGroup,
            false
        )
        // Every holder receives the same two mutated bubble drawables from init.
        return MessageViewHolder(
            contentView,
            showAvatar,
            incomingBubble,
            outgoingBubble,
            showTimestamp
        )
    }
}
