package app.notify

object AppPatterns {
    /** Two comma-separated counts, "initial,increment" (e.g. "3,5"). */
    @JvmField
    val counterPattern = Regex("""\s*(\d+)\s*,\s*(\d+)\s*""")
}
