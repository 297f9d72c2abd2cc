// Stands in for gRPC's Metadata (renamed): header names and values in order.
package headers

class RequestHeaders {
    @JvmField val namesAndValues = ArrayList<String>()
}
