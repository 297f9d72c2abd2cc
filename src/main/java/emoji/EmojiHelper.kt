package emoji

import android.graphics.Typeface
import android.os.Handler
import android.os.HandlerThread
import android.text.Spannable
import android.text.Spanned
import app.emoji.EmojiCategories
import app.emoji.TypefaceSpanCompat
import app.emoji2.MessageHandler
import com.soltetix.messenger.App
import emojis.EmojiProcessor
import java.io.File
import java.util.Collections

/**
 * The app's emoji: the downloaded emoji font, the emoji that have an animation under
 * filesDir/animated (rescanned on [handler] message 1) and the recently used ones.
 */
class EmojiHelper(@JvmField val context: App) {
    val emojiNames: MutableList<String> = Collections.synchronizedList(ArrayList())
    val animatedEmojis: List<String> get() = emojiNames
    var typeface: Typeface = Typeface.DEFAULT
    val handler: Handler = MessageHandler(this, HandlerThread("EmojiHelper").apply { start() }.looper, 3)

    val recentEmojis: List<String> get() = context.prefs.recentlyUsedEmoji

    init {
        load()
        handler.sendEmptyMessage(1)
    }

    /** Takes up the emoji font once it is in filesDir; until then the default face is used. */
    fun load() {
        val font = File(context.filesDir, "emojione_android.ttf")
        if (font.exists()) typeface = Typeface.createFromFile(font)
    }

    fun replaceEmojis(text: Spannable) {
        EmojiProcessor.process(text.toString()) {
            text.setSpan(TypefaceSpanCompat(typeface), it.startIndex, it.getEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    companion object {
        val emojiGroup1 get() = EmojiCategories.smileys
        val emojiGroup2 get() = EmojiCategories.animals
        val emojiGroup3 get() = EmojiCategories.food
        val emojiGroup4 get() = EmojiCategories.activities
        val emojiGroup5 get() = EmojiCategories.travel
        val emojiGroup6 get() = EmojiCategories.objects
        val emojiGroup7 get() = EmojiCategories.symbols
        val emojiGroup8 get() = EmojiCategories.flags
    }
}
