// Stands in for gRPC's SharedResourceHolder.Resource (renamed): creates a shared instance and closes it.
package rpc

interface SharedResource {
    fun createPool(): Any?
    fun shutdownExecutor(executor: Any)
}
