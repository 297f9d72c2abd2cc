// Stands in for work's renamed WorkManager: g = enqueue, h = a work spec's id.
package androidx.work

import android.content.Context
import androidx.work.impl.model.WorkSpec

open class A_2(context: Context) {
    private val manager by lazy { WorkManager.getInstance(context) }

    open fun g(request: WorkRequest): Operation = manager.enqueue(request)

    companion object {
        @JvmStatic
        fun h(spec: WorkSpec): String = spec.id
    }
}
