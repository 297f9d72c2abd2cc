// Stands in for OkHttp's Request.Builder and HttpUrl under their renamed names: what a Request is built from.
package app.messaging

class RequestUrl(private val url: String) {
    override fun toString() = url
}

class AuthUpdateHandlerHolder {
    var primary: RequestUrl? = null
    var secondary: Any? = null
}
