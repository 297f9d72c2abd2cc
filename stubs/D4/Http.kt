// Stands in for Apache HttpCore's message types under their renamed package
package D4

typealias HttpHost = org.apache.http.HttpHost
typealias HttpRequest = org.apache.http.HttpRequest
typealias HttpResponse = org.apache.http.HttpResponse
typealias EntityEnclosingRequest = org.apache.http.HttpEntityEnclosingRequest
typealias ConnectionReuseStrategy = org.apache.http.ConnectionReuseStrategy
