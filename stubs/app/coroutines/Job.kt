// Stands in for kotlinx.coroutines' JobSupport state view (internal there): a job's current state object.
package app.coroutines

interface Job {
    val state: Any?
}
