// Stands in for WorkManager's WorkManagerTaskExecutor (2.8+): a serial background executor and the coroutine dispatcher over it.
package model

import androidx.work.impl.utils.SerialExecutor
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor

class WorkTaskExecutor(backgroundExecutor: Executor) : Executor {
    private val serial = SerialExecutor(backgroundExecutor)
    val taskCoroutineDispatcher = serial.asCoroutineDispatcher()

    override fun execute(command: Runnable) = serial.execute(command)
}
