// Stands in for Apache HttpClient's AbortableHttpRequest under its renamed package
package H4

typealias AbortableHttpRequest = org.apache.http.client.methods.AbortableHttpRequest
