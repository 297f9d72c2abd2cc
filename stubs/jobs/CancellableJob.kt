// Stands in for kotlinx.coroutines' renamed Job.
package jobs

typealias CancellableJob = kotlinx.coroutines.Job
