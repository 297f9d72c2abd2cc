// Stands in for OkHttp's Headers.Builder (renamed): names and values added in order.
package http

class HeaderListBuilder {
    @JvmField val namesAndValues = ArrayList<String>()
}
