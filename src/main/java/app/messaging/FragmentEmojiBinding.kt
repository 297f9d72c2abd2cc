package app.messaging

/** A root and the two views (or a view and a nested binding) a screen keeps; kind tells the screen. */
class FragmentEmojiBinding(
    @JvmField val root: Any?,
    @JvmField val firstChild: Any?,
    @JvmField val secondChild: Any?,
    @JvmField val kind: Int,
) {
    val gvEmojis: Any? get() = firstChild
    val layoutPaging: Any? get() = secondChild
}
