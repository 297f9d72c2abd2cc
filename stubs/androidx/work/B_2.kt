// Stands in for work's renamed WorkRequest.Builder: b = its work spec, c = its tags, r = setInitialDelay, b() = build.
package androidx.work

import androidx.work.impl.model.WorkSpec
import java.util.concurrent.TimeUnit

open class B_2(workerClass: Class<*>) {
    @Suppress("UNCHECKED_CAST")
    private val builder = OneTimeWorkRequest.Builder(workerClass as Class<out ListenableWorker>)

    @JvmField val b: WorkSpec = builder.mWorkSpec
    @JvmField val c: MutableSet<String> = LinkedHashSet()

    fun r(duration: Long, timeUnit: TimeUnit): B_2 {
        builder.setInitialDelay(duration, timeUnit)
        return this
    }

    fun b(): WorkRequest {
        for (tag in c) builder.addTag(tag)
        return builder.build()
    }

    fun m(): WorkRequest = b()
}
