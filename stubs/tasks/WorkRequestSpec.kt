// Stands in for work's renamed WorkSpec (a work request's stored spec: input, delays, tags' owner).
package tasks

typealias WorkRequestSpec = androidx.work.impl.model.WorkSpec
