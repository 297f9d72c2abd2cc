// Stands in for gRPC's io.grpc.Status (renamed): a call status, code and description
package balancing

class RpcStatus(val code: Int, val description: String?) {
    companion object {
        @JvmField
        val DEFAULT = RpcStatus(0, null)
    }
}
