// Stands in for kotlinx.coroutines' dispatched-continuation markers (internal there).
package concurrent

object DispatchedSymbols {
    @JvmField val REUSABLE_CLAIMED: Any = object : Any() {
        override fun toString() = "REUSABLE_CLAIMED"
    }
}
