// Stands in for OkHttp's HttpUrl.Builder (renamed): parses a URL against an optional base
package r4

import java.net.URI

class HttpUrlBuilder {
    private var uri: URI? = null

    fun parse(base: HttpUrl?, input: String): HttpUrlBuilder {
        val parsed = if (base != null) base.uri.resolve(input.trim()) else URI(input.trim())
        val scheme = parsed.scheme?.lowercase()
        require(scheme == "http" || scheme == "https") { "Expected URL scheme 'http' or 'https' but was '${parsed.scheme}'" }
        require(!parsed.host.isNullOrEmpty()) { "Invalid URL host: \"$input\"" }
        uri = parsed
        return this
    }

    fun build(): HttpUrl = HttpUrl(uri ?: throw IllegalStateException("url == null"))
}
