// Stands in for kotlinx.coroutines' unboxState (internal there): a final state that boxes an incomplete value gives that value.
package app.coroutines

object CoroutineUtils {
    class IncompleteStateBox(@JvmField val state: Incomplete)

    @JvmStatic
    fun unboxState(state: Any?): Any? = (state as? IncompleteStateBox)?.state ?: state
}
