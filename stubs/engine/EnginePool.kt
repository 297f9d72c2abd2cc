// Stands in for the Pools.Pool an engine job factory takes its jobs from.
package engine

typealias EnginePool = androidx.core.util.Pools.Pool<Any?>
