// Stands in for Apache HttpCore's HttpException (renamed), extending the real one
package D4

class HttpException(message: String?) : org.apache.http.HttpException(message) {
    companion object {
        /** Replaces control characters so a message stays on one line, e.g. "a\nb" gives "a[0xa]b". */
        @JvmStatic
        fun clean(message: String?): String? {
            if (message == null) return null
            val sb = StringBuilder(message.length)
            for (ch in message) {
                if (Character.isISOControl(ch)) sb.append("[0x").append(Integer.toHexString(ch.code)).append(']') else sb.append(ch)
            }
            return sb.toString()
        }
    }
}
