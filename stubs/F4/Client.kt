// Stands in for Apache HttpClient's client strategy interfaces under their renamed package
package F4

typealias AuthenticationStrategy = org.apache.http.client.AuthenticationStrategy
typealias HttpRequestRetryHandler = org.apache.http.client.HttpRequestRetryHandler
typealias RedirectStrategy = org.apache.http.client.RedirectStrategy
typealias UserTokenHandler = org.apache.http.client.UserTokenHandler
