// Stands in for gRPC's io.grpc.LoadBalancer.Subchannel (renamed): one logical connection
package balancing

abstract class SubChannel {
    abstract fun requestConnection()
}
