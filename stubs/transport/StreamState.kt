// Stands in for gRPC OkHttp's client stream state (renamed): the headers and path a stream starts with.
package transport

import headers.RequestHeaders

class StreamState {
    @JvmField val lock = Any()
    var headers: RequestHeaders? = null
    var path: String? = null

    companion object {
        @JvmStatic
        fun startStream(state: StreamState, headers: RequestHeaders, path: String) {
            state.headers = headers
            state.path = path
        }
    }
}
