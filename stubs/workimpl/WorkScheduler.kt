// Stands in for work's renamed WorkManagerImpl: the app's WorkManager and its task executor.
package workimpl

import android.content.Context
import androidx.work.A_2
import androidx.work.impl.WorkManagerImpl
import model.WorkTaskExecutor

class WorkScheduler private constructor(private val context: Context) : A_2(context) {
    val impl: WorkManagerImpl get() = WorkManagerImpl.getInstance(context)

    /** WorkManager's serial background executor, as the app's 2.8-style task executor. */
    val taskExecutor: WorkTaskExecutor by lazy { WorkTaskExecutor(impl.workTaskExecutor.backgroundExecutor) }

    companion object {
        @Volatile
        private var instance: WorkScheduler? = null

        @JvmStatic
        fun getInstance(context: Context): WorkScheduler =
            instance ?: synchronized(this) {
                instance ?: WorkScheduler(context.applicationContext).also { instance = it }
            }
    }
}
