// Stand-in for emoji-java's Emoji (renamed): one entry of the emoji list, its character given as UTF-8 bytes.
package app.utils

class EmojiEntry(
    val description: String?,
    val supportsFitzpatrick: Boolean,
    val aliases: List<String>,
    val tags: List<String>,
    bytes: ByteArray,
) {
    val unicode = String(bytes, Charsets.UTF_8)
}
