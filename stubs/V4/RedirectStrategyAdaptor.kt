// Stands in for Apache HttpClient's RedirectStrategy adaptor over a legacy RedirectHandler (renamed)
package V4

import org.apache.http.HttpRequest
import org.apache.http.HttpResponse
import org.apache.http.client.RedirectHandler
import org.apache.http.client.RedirectStrategy
import org.apache.http.client.methods.HttpGet
import org.apache.http.client.methods.HttpHead
import org.apache.http.client.methods.HttpUriRequest
import org.apache.http.protocol.HttpContext

@Suppress("DEPRECATION")
class RedirectStrategyAdaptor(private val handler: RedirectHandler) : RedirectStrategy {
    override fun isRedirected(request: HttpRequest, response: HttpResponse, context: HttpContext): Boolean =
        handler.isRedirectRequested(response, context)

    override fun getRedirect(request: HttpRequest, response: HttpResponse, context: HttpContext): HttpUriRequest {
        val uri = handler.getLocationURI(response, context)
        return if (request.requestLine.method.equals("HEAD", ignoreCase = true)) HttpHead(uri) else HttpGet(uri)
    }
}
