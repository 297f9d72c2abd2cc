// Stands in for gRPC's io.grpc.LoadBalancer.PickResult (renamed): a subchannel, an error or nothing yet
package balancing

class PickOutcome private constructor(val subChannel: SubChannel?, val tracer: Any?, val status: RpcStatus) {
    companion object {
        @JvmField
        val NO_RESULT = PickOutcome(null, null, RpcStatus.DEFAULT)

        @JvmStatic
        fun withChannel(subChannel: SubChannel, tracer: Any?) = PickOutcome(subChannel, tracer, RpcStatus.DEFAULT)

        @JvmStatic
        fun withError(status: RpcStatus) = PickOutcome(null, null, status)
    }
}
