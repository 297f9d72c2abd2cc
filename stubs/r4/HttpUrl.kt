// Stands in for OkHttp's HttpUrl (renamed): a parsed http or https URL
package r4

import java.net.URI

class HttpUrl(@JvmField val uri: URI) {
    override fun toString() = uri.toString()
}
