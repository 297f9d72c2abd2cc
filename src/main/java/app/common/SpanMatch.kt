package app.common

/** A matched range of text: [start] inclusive to [end] exclusive. */
class SpanMatch(@JvmField val start: Int, private val endIndex: Int) {
    fun end(): Int = endIndex
}
