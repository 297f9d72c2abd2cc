package ads

/**
 * Load and show counts of one ad format, listed by the profile's debug dialog.
 */
class AdFormat {
    var loading: Int = 0
    var loaded: Int = 0
    var failed: Int = 0
    var shown: Int = 0
    var timeouts: Int = 0

    var count: Int
        get() = shown
        set(value) {
            shown = value
        }

    override fun toString(): String = "$loading/$loaded/$failed/$shown/$timeouts"
}
