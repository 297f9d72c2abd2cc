// Stand-in for the Kotlin stdlib string helpers as compiled calls (split with a limit, padStart with '0').
package text

object StringOps {
    /** [s] split at [delimiters] into at most [limit] parts. */
    @JvmStatic
    fun split(s: CharSequence, limit: Int, @Suppress("UNUSED_PARAMETER") mask: Int, delimiters: Array<String>): List<String> =
        s.split(*delimiters, limit = limit)

    /** [s] left-padded with '0' to [length] characters. */
    @JvmStatic
    fun pad(length: Int, s: String): String = s.padStart(length, '0')
}
