// Stand-in for FreeMarker's StringUtil.jQuote: a string as a quoted, escaped Java literal ("null" for null).
package text

object Quoting {
    @JvmStatic
    fun quote(s: String?): String {
        if (s == null) return "null"
        val b = StringBuilder(s.length + 2).append('"')
        for (c in s) {
            when (c) {
                '"' -> b.append("\\\"")
                '\\' -> b.append("\\\\")
                '\n' -> b.append("\\n")
                '\r' -> b.append("\\r")
                '\t' -> b.append("\\t")
                '\b' -> b.append("\\b")
                '\u000c' -> b.append("\\f")
                else -> if (c < ' ') b.append(String.format("\\u%04X", c.code)) else b.append(c)
            }
        }
        return b.append('"').toString()
    }
}
