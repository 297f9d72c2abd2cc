package emojis

import app.emoji.EmojiCategories
import app.emoji.parser.EmojiCandidate
import app.emoji.parser.EmojiCandidateCallback

/** Finds the panel's emoji in a text, longest match first, each with a trailing U+FE0F if any. */
object EmojiProcessor {
    private val known: Set<String> by lazy {
        with(EmojiCategories) { (smileys + animals + food + activities + travel + objects + symbols + flags).toHashSet() }
    }
    private val longest by lazy { known.maxOf { it.length } }

    @JvmStatic
    fun process(text: String, callback: EmojiCandidateCallback) {
        var i = 0
        while (i < text.length) {
            var end = minOf(text.length, i + longest)
            while (end > i && text.substring(i, end) !in known) end--
            if (end == i) {
                i++
                continue
            }
            if (end < text.length && text[end] == '\uFE0F') end++
            callback.onCandidate(EmojiCandidate(EmojiCandidate.Emoji(text.substring(i, end)), i))
            i = end
        }
    }
}
