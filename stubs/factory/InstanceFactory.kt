// Stands in for Glide's FactoryPools.Factory (renamed): makes a new pooled instance.
package factory

interface InstanceFactory {
    fun buildResult(): Any
}
