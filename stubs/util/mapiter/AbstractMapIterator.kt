// Stands in for the standard library's MapBuilder iterator base (internal there): walks the slots in use.
package util.mapiter

abstract class AbstractMapIterator<T>(@JvmField var index: Int) {
    lateinit var map: MapBuilder<*, *>
    @JvmField var lastIndex = -1
    @JvmField var modCount = 0

    fun hasNext(): Boolean = index < map.length

    /** Moves [index] to the next slot in use. */
    fun advance() {
        while (index < map.length && map.presence[index] < 0) index++
    }

    fun checkForComodification() {
        if (map.modCount != modCount) throw ConcurrentModificationException()
    }
}
