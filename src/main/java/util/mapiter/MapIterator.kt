/*
 * Walks a MapBuilder by slot index, yielding entries for kind 0, keys for kind 1 and values for
 * any other kind. It snapshots modCount at creation and checks it before each step. It calls
 * advance once at construction and again after every returned element, so index is already
 * positioned when next reads it.
 */
package util.mapiter

class MapIterator(map: MapBuilder<*, *>, val kind: Int) :
    AbstractMapIterator<Any>(0), Iterator<Any?> {

    init {
        this.map = map
        lastIndex = -1
        modCount = map.modCount
        advance()
    }

    override fun next(): Any? {
        return when (kind) {
            0 -> {
                checkForComodification()
                if (index >= map.length) throw NoSuchElementException()
                // With index 3, slot 3 is returned, index becomes 4 and lastIndex becomes 3,
                // recording the slot just handed out.
                index++
                lastIndex = index - 1
                MapEntry(map, lastIndex).also { advance() }
            }
            
            1 -> {
                checkForComodification()
                if (index >= map.length) throw NoSuchElementException()
                index++
                lastIndex = index - 1
                map.keys[lastIndex].also { advance() }
            }
            
            else -> {
                checkForComodification()
                if (index >= map.length) throw NoSuchElementException()
                index++
                lastIndex = index - 1
                @Suppress("UNCHECKED_CAST")
                (map.values as Array<Any?>)[lastIndex].also {
                    advance()
                }
            }
        }
    }
}
