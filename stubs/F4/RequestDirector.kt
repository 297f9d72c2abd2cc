// Stands in for Apache HttpClient's RequestDirector (renamed); its execute takes the app's own HttpContext type
package F4

import D4.HttpHost
import D4.HttpRequest
import D4.HttpResponse
import app.notification.HttpContext

interface RequestDirector {
    fun execute(target: HttpHost?, request: HttpRequest?, context: HttpContext): HttpResponse
}
