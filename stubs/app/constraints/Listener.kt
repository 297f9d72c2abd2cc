// Stand-in for WorkManager's ConstraintListener: told each new state of a tracked constraint.
package app.constraints

fun interface Listener {
    fun onConstraintChanged(value: Any?)
}
