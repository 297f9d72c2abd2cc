/*
 * Builds a three-slot suggestion bar inside a chat screen. Its init block inflates the layout,
 * then fills each slot with a distinct random sticker image when the sticker manager offers at
 * least three distinct medium images. Failing that, it uses a distinct random emoji when the emoji
 * font resource is downloaded, and otherwise hides the whole bar. Two local sets, one of image
 * URIs and one of emoji strings, keep the picks unique across slots. Taps go to ClickDispatcher,
 * AdClickListener or ClickHandler objects, which get this bar and the chosen values through Ref
 * holders.
 */
package ads

import android.net.Uri
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.action.AdClickListener
import app.action.ClickDispatcher
import com.bumptech.glide.Glide
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.emoji.EmojiTextView
import com.soltetix.messenger.sticker.StickerSet
import download.isResourceDownloaded
import kotlin.jvm.internal.Ref

/**
 * Bar offering three random stickers, or three random emojis when no stickers are available
 */
class EmojiStickerBar(activity: ChatActivity) : ConstraintLayout(activity) {
    /**
     * These callbacks start as null and are not invoked anywhere in this class itself.
     */
    var onEmoji: ((String) -> Unit)? = null
    var onSticker: ((StickerSet, Int) -> Unit)? = null
    var onClose: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.bar_emoji_sticker, this)

        val closeButton: View = findViewById(R.id.closeButton)
        closeButton.setOnClickListener(ClickDispatcher(this, 3))

        val stickerSet: MutableSet<Uri> = mutableSetOf()
        val emojis: MutableSet<String> = mutableSetOf()

        val stickerManager = com.bumptech.glide.c_2.e(context).stickerManager
        // Null when the manager is unavailable or the sets hold fewer than three distinct stickers.
        // Null and empty both fall through to emojis.
        val stickers: List<StickerSet>? = if (stickerManager.isAvailable()) {
            stickerManager.collectStickerSets(false, false, false)?.takeIf { sets ->
                sets.flatMap { it.stickers }.mapNotNull { it.mediumImageUri }.distinct().size >= 3
            }
        } else {
            null
        }

        // Recent emojis are used, or the built-in list when there are fewer than three distinct ones.
        val emojiStrings = with(
            com.bumptech.glide.c_2.e(context).emojiHelper.recentEmojis
        ) { if (filter { it.isNotEmpty() }.distinct().size < 3) EMOJIS else this }

        // Each slot's views are found by adding the index to the first sticker and emoji ids, so
        // those ids must be consecutive.
        for (i in 0..2) {
            val sticker: ImageButton = findViewById(R.id.sticker1 + i)
            val emoji: EmojiTextView = findViewById(R.id.emoji1 + i)

            // stickers
            if (!stickers.isNullOrEmpty()) {
                // Show this sticker if it hasn't already been shown
                val chosenSet = Ref.ObjectRef<StickerSet>()
                // The Ref holders carry this slot's chosen set and index into its click listener.
                val stickerIdx = Ref.IntRef()
                var imageView: Uri? = null
                // Draws again until it gets a non-null URI not used by an earlier slot, and
                // `continue` skips sets with no stickers. With exactly three distinct URIs, the
                // third slot keeps drawing until it hits the one left.
                while (imageView == null || stickerSet.contains(imageView)) {
                    chosenSet.element = stickers[(stickers.size * Math.random()).toInt()]
                    if (chosenSet.element.stickers.isEmpty()) continue
                    stickerIdx.element = (Math.random() * chosenSet.element.stickers.size).toInt()
                    imageView = chosenSet.element.stickers[stickerIdx.element].mediumImageUri
                }
                stickerSet.add(imageView!!)
                Glide.with(sticker).load(imageView).into(sticker)

                sticker.setOnClickListener(
                    AdClickListener(this, 4, chosenSet, stickerIdx)
                )

            } else if (isResourceDownloaded(context, "emojione_android.ttf")) {
                // Show this emoji if it hasn't already been shown
                sticker.visibility = View.INVISIBLE
                // The value starts empty so the loop runs at least once, and empty recent entries
                // are never accepted.
                val e = Ref.ObjectRef<String>()
                e.element = ""
                while (e.element.isEmpty() || emojis.contains(e.element)) {
                    e.element = emojiStrings[(emojiStrings.size * Math.random()).toInt()]
                }
                emojis.add(e.element)
                emoji.text = e.element
                emoji.setOnClickListener(ClickHandler(4, this, e))

            } else {
                // With neither stickers nor the emoji font, the bar is hidden and the remaining
                // slots are not filled.
                this.visibility = View.GONE
                break
            }
        }
    }

    companion object {
        /**
         * This is the fallback list. Its 27 entries are all distinct, so the emoji loop can always
         * find three.
         */
        val EMOJIS: List<String> = listOf(
            "\uD83D\uDE0A",
            "\uD83D\uDE0B",
            "\uD83D\uDE0C",
            "\uD83D\uDE0D",
            "\uD83D\uDE0E",
            "\uD83D\uDE0F",
            "\uD83D\uDE1A",
            "\uD83D\uDE1B",
            "\uD83D\uDE1C",
            "\uD83D\uDE1E",
            "\uD83D\uDE1F",
            "\uD83D\uDE2A",
            "\uD83D\uDE2B",
            "\uD83D\uDE2C",
            "\uD83D\uDE2E",
            "\uD83D\uDE2F",
            "\uD83D\uDE00",
            "\uD83D\uDE01",
            "\uD83D\uDE02",
            "\uD83D\uDE03",
            "\uD83D\uDE04",
            "\uD83D\uDE05",
            "\uD83D\uDE07",
            "\uD83D\uDE20",
            "\uD83D\uDE28",
            "\uD83D\uDE33",
            "\uD83D\uDE35"
        )
    }
}
