// Stands in for gRPC's PickFirstLoadBalancer.RequestConnectionPicker (renamed): asks its idle subchannel to connect
package balancingimpl

import balancing.Picker
import balancing.SubChannel

class ReconnectPicker(val balancer: FirstChannelBalancer, val subChannel: SubChannel) : Picker()
