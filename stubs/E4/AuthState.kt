// Stands in for Apache HttpClient's org.apache.http.auth.AuthState under its renamed package
package E4

typealias AuthState = org.apache.http.auth.AuthState
