// Stands in for Apache HttpClient's request wrappers under their renamed package
package V4

typealias RequestWrapper = org.apache.http.impl.client.RequestWrapper
typealias EntityEnclosingRequestWrapper = org.apache.http.impl.client.EntityEnclosingRequestWrapper
