// Stands in for WorkManager's Operation.State.SUCCESS under its renamed name.
package androidx.work

typealias w_2 = androidx.work.Operation.State.SUCCESS
