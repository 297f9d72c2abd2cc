// Stands in for Apache HttpClient's ClientConnectionRequest (renamed), whose connection is awaited without a timeout
package A1

import org.apache.http.conn.ClientConnectionRequest
import org.apache.http.conn.ManagedClientConnection
import java.util.concurrent.TimeUnit

interface ManagedConnectionRequest : ClientConnectionRequest {
    fun getConnection(): ManagedClientConnection = getConnection(0, TimeUnit.MILLISECONDS)
}
