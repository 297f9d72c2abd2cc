/*
 * Ordered Wi-Fi Direct connection states. Every comparison method compares declaration order, so
 * inserting or reordering constants changes every range check, e.g. CREATING_GROUP through
 * CONNECTED.
 */
package zalvinia

enum class WifiDirectState {
    NONE,
    INITIALIZING,
    DISABLED,
    DISCOVER,
    CREATING_GROUP,
    GROUP_CREATED,
    CONNECTING,
    CONNECTED;

    fun isGreaterOrEqualThan(other: WifiDirectState): Boolean {
        return this.ordinal >= other.ordinal
    }

    fun isGreaterThan(other: WifiDirectState): Boolean {
        return this.ordinal > other.ordinal
    }

    fun isLessOrEqualThan(other: WifiDirectState): Boolean {
        return this.ordinal <= other.ordinal
    }

    fun isLessThan(other: WifiDirectState): Boolean {
        return this.ordinal < other.ordinal
    }
}
