// Stands in for kotlinx.coroutines.Job's companion key (renamed)
package Z3

object u_2 {
    @JvmField val b: kotlin.coroutines.CoroutineContext.Key<kotlinx.coroutines.Job> = kotlinx.coroutines.Job
}
