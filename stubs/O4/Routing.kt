// Stands in for Apache HttpClient's routing types under their renamed package
package O4

typealias HttpRoute = org.apache.http.conn.routing.HttpRoute
typealias HttpRoutePlanner = org.apache.http.conn.routing.HttpRoutePlanner
