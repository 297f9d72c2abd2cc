// Stands in for WorkManager's Operation.State.FAILURE under its renamed name.
package androidx.work

typealias u_2 = androidx.work.Operation.State.FAILURE
