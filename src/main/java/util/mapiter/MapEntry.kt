/*
 * Live view of one slot of a MapBuilder: key and value are read from the builder's arrays at the
 * fixed index on each access, and setValue writes back into them.
 */
package util.mapiter

class MapEntry<K, V>(
    val map: MapBuilder<K, V>,
    val index: Int
) : MutableMap.MutableEntry<K, V> {
    override val key: K
        get() = map.keys[index]

    override val value: V
        get() {
            @Suppress("UNCHECKED_CAST")
            return (map.values as Array<V>)[index]
        }

    /**
     * Follows the Map.Entry contract, taking the xor of the key and value hashes with null
     * counting as 0, so equal entries from other maps hash alike.
     */
    override fun hashCode(): Int = (key?.hashCode() ?: 0) xor (value?.hashCode() ?: 0)

    override fun equals(other: Any?): Boolean {
        return other is Map.Entry<*, *> &&
                other.key == key &&
                other.value == value
    }

    override fun toString(): String = "$key=$value"

    /**
     * Returns the previous value; checkIsMutable runs first, so a read-only builder rejects the
     * write before any values array is allocated.
     */
    override fun setValue(newValue: V): V {
        map.checkIsMutable()
        var valuesArray = map.values
        // The values array is created lazily with the size of the keys array
        if (valuesArray == null) {
            val length = map.keys.size
            if (length < 0) {
                throw IllegalArgumentException("capacity must be non-negative.")
            }
            @Suppress("UNCHECKED_CAST")
            valuesArray = arrayOfNulls<Any?>(length) as Array<V>
            map.values = valuesArray
        }
        val oldValue = valuesArray[index]
        valuesArray[index] = newValue
        return oldValue
    }
}
