// Stands in for Apache HttpCore's protocol types under their renamed package
package app.notification

typealias HttpRequestExecutor = org.apache.http.protocol.HttpRequestExecutor
typealias HttpProcessor = org.apache.http.protocol.HttpProcessor
