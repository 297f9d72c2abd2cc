// Stands in for the standard library's EmptyCoroutineContext under its renamed name.
package continuations

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object EmptyContext {
    @JvmField val INSTANCE: CoroutineContext = EmptyCoroutineContext
}
