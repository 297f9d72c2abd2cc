// Stands in for a template engine's URL template source: the URL, its open connection and the stream read from it.
package templates

import java.io.InputStream
import java.net.URL
import java.net.URLConnection

class UrlSource(@JvmField val url: URL) {
    @JvmField var connection: URLConnection? = url.openConnection()
    @JvmField var inputStream: InputStream? = null
}
