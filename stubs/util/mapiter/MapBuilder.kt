// Stands in for the standard library's MapBuilder storage (internal there): keys and values by slot, a slot's presence, and the read-only switch build() turns on.
package util.mapiter

class MapBuilder<K, V>(initialCapacity: Int) {
    @Suppress("UNCHECKED_CAST")
    @JvmField val keys: Array<K> = arrayOfNulls<Any?>(initialCapacity) as Array<K>
    @JvmField var values: Array<V>? = null
    /** Per slot: its hash bucket when in use, negative once the entry was removed. */
    @JvmField val presence = IntArray(initialCapacity)
    @JvmField var length = 0
    @JvmField var count = 0
    @JvmField var modCount = 0
    private var readOnly = false

    fun checkIsMutable() {
        if (readOnly) throw UnsupportedOperationException()
    }

    fun build(): Map<K, V> {
        checkIsMutable()
        readOnly = true
        @Suppress("UNCHECKED_CAST")
        return (0 until length).filter { presence[it] >= 0 }.associate { keys[it] to (values?.get(it) as V) }
    }
}
