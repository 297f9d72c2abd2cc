// Stands in for a finished task's result: its value or its failure.
package results

class TaskResult(@JvmField val value: Any?, @JvmField val error: Throwable?)
