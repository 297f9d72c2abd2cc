// Stand-in for Room's InvalidationTracker.ObserverWrapper: maps changed table ids to names for one observer.
package app.invalidation

class InvalidationObserver(
    private val tableIds: IntArray,
    private val tableNames: Array<String>,
    private val onInvalidated: (Set<String>) -> Unit,
) {
    fun notifyInvalidated(invalidatedIds: Set<Int>) {
        val names = tableIds.indices.filter { tableIds[it] in invalidatedIds }.map { tableNames[it] }.toSet()
        if (names.isNotEmpty()) onInvalidated(names)
    }
}
