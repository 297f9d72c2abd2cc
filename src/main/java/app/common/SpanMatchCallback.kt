package app.common

/** Styles each matched range of a text. */
fun interface SpanMatchCallback {
    fun applySpan(p0: SpanMatch)
}
