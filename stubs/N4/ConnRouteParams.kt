// Stands in for Apache HttpClient's ConnRouteParams under its renamed package
package N4

typealias ConnRouteParams = org.apache.http.conn.params.ConnRouteParams
