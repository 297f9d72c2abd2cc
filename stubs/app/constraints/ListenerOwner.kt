// Stand-in for the flow that listens to a WorkManager ConstraintTracker: the tracker whose listeners it adds and removes.
package app.constraints

class ListenerOwner(val holder: Tracker) {
    /** A constraint tracker: its listeners, and how it stops listening to the system once none are left. */
    abstract class Tracker {
        val lock = Any()
        val listeners = LinkedHashSet<Listener>()

        abstract fun stopListening()
    }
}
