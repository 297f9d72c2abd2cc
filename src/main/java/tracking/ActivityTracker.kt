package tracking

/** A screen with tabs that can be shown or hidden: which are visible now, and how to apply a new set. */
interface ActivityTracker {
    val visibleTabs: Map<*, *>
    fun updateTabs(tabs: Map<*, *>)
}
