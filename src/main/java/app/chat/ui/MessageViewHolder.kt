/*
 * Holds the views of one message row and the logic for its live details and its long-press menu.
 * The instance methods refresh a per-second countdown for secret-chat messages and a play
 * indicator whose drawable level tracks playback; each one posts itself again while its condition
 * holds. The companion builds the context menu from the message's type, transport, flags and
 * content. It also flips the favourite flag through the content provider and gives feedback with a
 * celebration screen or a snackbar.
 */
package app.chat.ui

import com.soltetix.messenger.chat.FavouritesActivity
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionTask
import app.action.GeocodeResultTask
import app.db.Message2
import app.db.Media2
import app.mms.MmsUtils
import app.notify.ActionLambda
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.c_2
import com.google.android.material.snackbar.Snackbar
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.FavouriteLikedActivity
import com.soltetix.messenger.db.Provider
import com.soltetix.messenger.emoji.EmojiTextView
import java.text.DateFormat
import java.util.Locale
import ads.BackgroundActionTask
import ads.ContextMenuBuilder
import app.util.EmojiUtils

/**
 * allowLikes decides whether showContextMenu offers the like item when that feature flag is on.
 */
class MessageViewHolder(
    view: View,
    val isOutgoing: Boolean,
    heartEmpty: Drawable,
    heartFull: Drawable,
    val allowLikes: Boolean
) : RecyclerView.ViewHolder(view) {

    val heartEmptyDrawable: Drawable = heartEmpty
    val heartFullDrawable: Drawable = heartFull

    val timeText: TextView = view.findViewById<TextView>(R.id.timeText)
    /**
     * Nullable fields accept layouts that lack that view; the non-null ones throw at construction
     * if the layout lacks them.
     */
    val statusIcon: ImageView? = view.findViewById<ImageView>(R.id.statusIcon)
    val subtitleText: TextView = view.findViewById<TextView>(R.id.subtitleText)
    val favouriteIcon: ImageView? = view.findViewById<ImageView>(R.id.favouriteIcon)
    val senderText: TextView = view.findViewById<TextView>(R.id.senderText)
    val bodyText: EmojiTextView? = view.findViewById<EmojiTextView>(R.id.bodyText)
    val mediaPreview: ImageView? = view.findViewById<ImageView>(R.id.mediaPreview)
    val stickerView: LottieAnimationView? = view.findViewById<LottieAnimationView>(R.id.stickerView)
    val mediaContainer: View? = view.findViewById<View>(R.id.mediaContainer)
    val countdownText: TextView = view.findViewById<TextView>(R.id.countdownText)
    val menuButton: ImageButton = view.findViewById<ImageButton>(R.id.messageMenuButton)

    /**
     * Expected in the form messageId/date, for example "42/1000". updatePlaybackProgress compares
     * against it, so a recycled holder stops showing progress for a message it no longer displays.
     */
    var boundKey: String = ""
    var lastKey: String = ""

    var textColor: Int = 0

    var mediaLoader: Media2? = null

    /**
     * Shows the seconds left before a secret message is deleted, using integer division of the
     * remaining milliseconds: 4999 ms shows 4 and 999 ms shows 0. Zero remaining time, or a thread
     * that is not secret, hides the view and stops the cycle.
     */
    fun updateCountdown(message: Message2) {
        val secretChat = c_2.e(itemView.context).secretChat
        val remaining = secretChat.getRemainingMillis(message.messageId)
        val showCountdown = secretChat.isSecretChat(message.threadId) && remaining != 0L
        val countdown = countdownText
        if (showCountdown) {
            countdown.visibility = View.VISIBLE
            countdown.text = (remaining / 1000).toString()
            countdown.setTextColor(textColor)
            // refresh the remaining seconds once per second
            countdown.postDelayed(ScrollToPositionTask(3, this, message), 1000L)
        } else {
            countdown.visibility = View.GONE
        }
    }

    /**
     * Sets the play icon's drawable level to playback progress on the 0–10000 level scale: at 30 s
     * of a 120 s clip the level is 2500. The row only counts as playing while boundKey matches
     * this message and the adapter's playingId is this message; otherwise the level resets to 0.
     */
    fun updatePlaybackProgress(adapter: FavouritesRecyclerAdapter, message: Message2) {
        val keyMatches = boundKey == "${message.messageId}/${message.date}"
        val isPlaying = keyMatches && adapter.playingId == message.messageId
        val playIcon = mediaContainer?.findViewById<ImageView>(R.id.mediaPlayIcon)
        var drawable: Drawable? = playIcon?.drawable
        if (drawable != null) {
            val level = if (isPlaying) {
                val player = adapter.mediaPlayer
                if (player != null) {
                    (player.currentPosition * 10000.0 / player.duration).toInt()
                } else {
                    0
                }
            } else 0
            drawable.level = level
        }
        if (isPlaying) {
            // While playing, the task is posted again every 100 ms; once playback stops or the
            // holder is rebound, nothing more is posted.
            itemView.postDelayed(GeocodeResultTask(this, 16, adapter, message), 100L)
        }
    }

    companion object {
        @JvmStatic
        fun showContextMenu(holder: MessageViewHolder, message: Message2, adapter: FavouritesRecyclerAdapter) {
            val context = holder.itemView.context
            val secretChat = c_2.e(context).secretChat
            if (!secretChat.isSecretChat(message.threadId)) {
                val date = message.date
                val isScheduled = message.transportType == 6 && date > System.currentTimeMillis()
                var subtitle = DateFormat.getDateTimeInstance(3, 3).format(date)
                if (message.transportType != 1) {
                    val status = message.getStatusText(context)
                    subtitle = subtitle + " ○ " + (status ?: "")
                }
                if (message.type == 4) {
                    subtitle = subtitle + " ○ " + context.getString(R.string.sec_ef_num)
                }
                val title = context.getString(if (isScheduled) R.string.unsend_m else R.string.unsend)
                val menu = ContextMenuBuilder(context, title, subtitle)
                val phone = message.findPhoneNumber(context)
                if (phone != null) {
                    val phoneLabel = context.getString(R.string.copy_to_clipboard, phone)
                    menu.addItem(R.drawable.ic_phone, R.color.colorSent, phoneLabel, CopyToClipboardAction(context, phone, 0))
                }
                // The URL pattern runs on a lower-cased copy. When lower-casing keeps the length,
                // the match offsets map back onto the body and the link keeps its original case;
                // otherwise the lower-cased match is used.
                val link = message.body?.let { body ->
                    val lowerBody = body.lowercase(Locale.ROOT)
                    val matcher = Message2.URL_PATTERN.matcher(lowerBody)
                    if (!matcher.find()) null
                    else if (lowerBody.length == body.length) body.substring(matcher.start(), matcher.end())
                    else matcher.group()
                }
                if (link != null) {
                    val linkLabel = context.getString(R.string.copy_link)
                    menu.addItem(R.drawable.ic_action_link, R.color.colorPrivate, linkLabel, CopyToClipboardAction(context, link, 1))
                }
                if (isScheduled) {
                    val settingsLabel = context.getString(R.string.private_settings)
                    menu.addItem(R.drawable.ic_settings, 0, settingsLabel, ChatMenuAction(holder, message, 3))
                    val contactsLabel = context.getString(R.string.add_to_contacts)
                    menu.addItem(R.drawable.ic_follow, 0, contactsLabel, ActionLambda(context, message, 1))
                }
                // The favourite toggle needs this flag on and a message type other than 3; its
                // colour and label follow the current state.
                if (MmsUtils.isFlagEnabledResource126()) {
                    val type = message.type
                    if (type != 3) {
                        val favourite = message.favourite
                        val colorRes = if (favourite) R.color.colorPrivate else R.color.colorOnSurface
                        val favouriteLabel = context.getString(if (favourite) R.string.remove_favourite else R.string.add_favourite)
                        menu.addItem(R.drawable.ic_star_border_white_24dp, colorRes, favouriteLabel, ChatMenuAction(holder, message, 4))
                    }
                }
                if (MmsUtils.isFlagEnabledPair()) {
                    if (holder.allowLikes) {
                        val likeLabel = context.getString(R.string.like_hint)
                        menu.addItem(R.drawable.ic_like_24dp, 0, likeLabel, ActionLambda(context, message, 2))
                    }
                }
                // Lottie stickers get no attach, phrase, copy, share or forward items. Messages
                // with a MIME type offer attaching. Text-only messages offer copy, plus
                // add-to-phrases when text remains after emojis are stripped.
                if (message.mimeType != "application/json+lottie") {
                    if (message.hasMimeType()) {
                        val attachLabel = context.getString(R.string.attach_logo)
                        menu.addItem(R.drawable.ic_gift, R.color.colorPrivate, attachLabel, ShareAttachmentAction(context, holder, message))
                    } else {
                        if (!message.body.isNullOrEmpty()) {
                            val withoutEmojis = EmojiUtils.removeAllEmojis(message.body)
                            if (withoutEmojis.isNotEmpty()) {
                                val phrasesLabel = context.getString(R.string.add_to_phrases)
                                menu.addItem(R.drawable.ic_phrases, R.color.colorPrivate, phrasesLabel, BackgroundActionTask(adapter, message, context))
                            }
                        }
                        val copyLabel = context.getString(R.string.copy_text)
                        menu.addItem(R.drawable.ic_copy, 0, copyLabel, ActionLambda(context, message, 3))
                    }
                    val shareLabel = context.getString(R.string.share)
                    menu.addItem(R.drawable.ic_share, 0, shareLabel, ShareAttachmentAction(message, holder, context, 0))
                    val forwardLabel = context.getString(R.string.forward)
                    menu.addItem(R.drawable.ic_forward, 0, forwardLabel, ShareAttachmentAction(message, holder, context, 1))
                }
                // Delete needs the adapter's deleteEnabled and either a FavouritesActivity host,
                // where the label reads as deleting from favourites, or the app being the default
                // SMS app.
                if (adapter.deleteEnabled && (context is FavouritesActivity || c_2.e(context).isDefaultSmsApp())) {
                    val deleteLabel = context.getString(if (context is FavouritesActivity) R.string.delete_from_favourite else R.string.dialog_title_delete)
                    menu.addItem(R.drawable.ic_delete, 0, deleteLabel, ActionTask(8, adapter, message))
                }
                menu.show()
            }
        }

        @JvmStatic
        fun toggleFavourite(holder: MessageViewHolder, message: Message2) {
            val isFavourite = message.favourite
            val values = ContentValues(1)
            val newValue = if (isFavourite) 0 else 1
            values.put("favourite", newValue)
            val resolver = holder.itemView.context.contentResolver
            val messageUri = ContentUris.withAppendedId(Provider.messageUri, message.messageId)
            resolver.update(messageUri, values, null, null)
            if (!isFavourite) {
                if (MmsUtils.appContext.resources.getBoolean(R.bool.confetti_on_like)) {
                    holder.itemView.context
                        .startActivity(Intent(holder.itemView.context, FavouriteLikedActivity::class.java))
                    (holder.itemView.context as Activity).overridePendingTransition(0, 0)
                    if (c_2.e(holder.itemView.context).prefs.inappSounds) {
                        MediaPlayer.create(holder.itemView.context, R.raw.sent).start()
                    }
                }
            } else {
                Snackbar.make(holder.itemView, holder.itemView.context.getString(R.string.removed_from_favourites), 0).show()
            }
        }

        /**
         * Short time and date formatters shared by all holders, created with the default locale
         * when the companion is initialised.
         */
        val timeFormat: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
        val dateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
    }
}
