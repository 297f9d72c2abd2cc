// Stands in for gRPC's io.grpc.LoadBalancer.SubchannelPicker (renamed): chooses where a call goes
package balancing

abstract class Picker
