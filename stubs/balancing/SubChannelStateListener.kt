// Stands in for gRPC's io.grpc.LoadBalancer.SubchannelStateListener (renamed)
package balancing

interface SubChannelStateListener {
    fun onStateChange(stateInfo: StateInfo)
}
