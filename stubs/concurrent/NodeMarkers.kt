// Stands in for kotlinx.coroutines' list markers (internal there): the next link of a closed list.
package concurrent

object NodeMarkers {
    @JvmField val CLOSED: Any = object : Any() {
        override fun toString() = "CLOSED"
    }
}
