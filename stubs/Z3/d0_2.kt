// Stands in for kotlinx.coroutines' JobSupport (renamed): b reads a job's parent handle
package Z3

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job

object d0_2 {
    @JvmField val b = ParentHandleField()

    class ParentHandleField {
        @OptIn(ExperimentalCoroutinesApi::class)
        fun get(job: Any?): j_2? = (job as? Job)?.parent?.let { j_2(it) }
    }
}
