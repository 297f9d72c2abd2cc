// Stands in for Apache HttpClient's DefaultRoutePlanner under its renamed package
package T4

typealias DefaultRoutePlanner = org.apache.http.impl.conn.DefaultRoutePlanner
