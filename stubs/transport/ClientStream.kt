// Stands in for gRPC OkHttp's client stream (renamed): its method, state and whether the call goes out as a GET.
package transport

class ClientStream(@JvmField val method: Method, @JvmField val state: StreamState) {
    @JvmField var useGet = false

    class Method(@JvmField val fullName: String)
}
