package scheduling

import androidx.work.impl.model.WorkSpec

/** WorkManager's greedy scheduler as its constraint step uses it: the specs it tracks and their tracking jobs, kept under [lock]. */
abstract class ConstraintScheduler {
    @JvmField val lock = Any()
    @JvmField val trackedSpecs: MutableMap<String, WorkSpec> = LinkedHashMap()
    @JvmField val trackingJobs: MutableMap<String, Any?> = LinkedHashMap()

    abstract val runtime: Runtime
    abstract val tracker: Any
    abstract val executorHolder: Any

    interface Runtime {
        val specStore: SpecStore
    }

    fun interface SpecStore {
        fun findById(id: String): WorkSpec?
    }
}
