package app.util

object EmojiUtils {
    private fun isEmoji(cp: Int) = cp in 0x1F000..0x1FAFF || cp in 0x2600..0x27BF || cp in 0x2300..0x23FF ||
        cp in 0x2B00..0x2BFF || cp in 0xE0020..0xE007F || cp == 0x3030 || cp == 0x303D || cp == 0x00A9 || cp == 0x00AE

    /** Joins the code point that follows into the same emoji: ZWJ, variation selectors, keycap. */
    private fun isJoiner(cp: Int) = cp == 0x200D || cp in 0xFE00..0xFE0F || cp == 0x20E3

    /** The emojis in [text], each ZWJ/modifier sequence as one string. */
    @JvmStatic
    fun extractEmojis(text: String): List<String> {
        val result = ArrayList<String>()
        var i = 0
        while (i < text.length) {
            val cp = text.codePointAt(i)
            if (!isEmoji(cp)) {
                i += Character.charCount(cp)
                continue
            }
            val start = i
            i += Character.charCount(cp)
            while (i < text.length) {
                val next = text.codePointAt(i)
                if (isJoiner(next) || next in 0x1F3FB..0x1F3FF || next in 0xE0020..0xE007F) {
                    i += Character.charCount(next)
                    if (next == 0x200D && i < text.length) i += Character.charCount(text.codePointAt(i))
                } else if (cp in 0x1F1E6..0x1F1FF && next in 0x1F1E6..0x1F1FF && i - start == 2) {
                    i += Character.charCount(next)
                } else break
            }
            result.add(text.substring(start, i))
        }
        return result
    }

    /** [text] without its emojis and the space around them. */
    @JvmStatic
    fun removeAllEmojis(text: String?): String {
        if (text == null) return ""
        val sb = StringBuilder()
        var i = 0
        while (i < text.length) {
            val cp = text.codePointAt(i)
            if (!isEmoji(cp) && !isJoiner(cp)) sb.appendCodePoint(cp)
            i += Character.charCount(cp)
        }
        return sb.toString().trim()
    }
}
