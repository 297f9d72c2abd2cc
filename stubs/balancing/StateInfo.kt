// Stands in for gRPC's io.grpc.ConnectivityStateInfo (renamed): a connectivity state with its status
package balancing

class StateInfo(val state: ConnectionState, val status: RpcStatus)
