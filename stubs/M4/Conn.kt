// Stands in for Apache HttpClient's connection-management interfaces under their renamed package
package M4

typealias ClientConnectionManager = org.apache.http.conn.ClientConnectionManager
typealias ConnectionKeepAliveStrategy = org.apache.http.conn.ConnectionKeepAliveStrategy
