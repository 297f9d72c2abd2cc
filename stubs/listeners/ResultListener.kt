// Stands in for a task's result callback (a Task OnCompleteListener-like onResult).
package listeners

import results.TaskResult

interface ResultListener {
    fun onResult(result: TaskResult)
}
