// Stands in for lifecycle's renamed Lifecycle.Event.
package androidx.lifecycle

typealias m_2 = Lifecycle.Event
