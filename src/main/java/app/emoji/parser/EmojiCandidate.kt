package app.emoji.parser

/** One emoji found in a text at [startIndex]. */
class EmojiCandidate(@JvmField val emoji: Emoji, @JvmField val startIndex: Int) {
    class Emoji(@JvmField val unicode: String)

    fun getEndIndex(): Int = startIndex + emoji.unicode.length
}
