// Stands in for Apache HttpCore's HttpParams under its renamed package
package Z4

typealias HttpParams = org.apache.http.params.HttpParams
