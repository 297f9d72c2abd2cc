// Stands in for gRPC's io.grpc.internal.PickFirstLoadBalancer (renamed): one subchannel and the state it last reported
package balancingimpl

import balancing.ConnectionState
import balancing.Picker
import balancing.SubChannel

class FirstChannelBalancer(val helper: Helper) {
    /** The channel side of the balancer (io.grpc.LoadBalancer.Helper). */
    interface Helper {
        fun refreshResolution()

        fun updateState(state: ConnectionState, picker: Picker)
    }

    var currentState: ConnectionState? = null
    var subChannel: SubChannel? = null
}
