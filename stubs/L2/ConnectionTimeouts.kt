// Stands in for Apache HttpClient's HttpClientParams timeout lookup (renamed), calling the real one
package L2

import org.apache.http.client.params.HttpClientParams
import org.apache.http.params.HttpParams

object ConnectionTimeouts {
    @JvmStatic fun getTimeout(params: HttpParams): Long = HttpClientParams.getConnectionManagerTimeout(params)
}
