// Stands in for WorkManager's WorkSpec under its renamed name.
package app.messaging

typealias ContactInfo = androidx.work.impl.model.WorkSpec
