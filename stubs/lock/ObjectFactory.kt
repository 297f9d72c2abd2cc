// Stands in for Glide's renamed FactoryPools.Factory: makes a new object for a pool.
package lock

interface ObjectFactory {
    fun createPool(): Any?
}
