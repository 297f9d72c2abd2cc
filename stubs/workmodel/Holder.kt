// Stands in for WorkManager's task executor holder (renamed): a background executor, the coroutine dispatcher over it, and a third part.
package workmodel

import java.util.concurrent.Executor

class Holder(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val third: Any?) {
    fun post(task: Runnable) = (first as Executor).execute(task)
}
