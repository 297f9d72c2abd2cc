// Stands in for OkHttp's Headers.Builder under another renamed name.
package app.headers

typealias MessageSource = http.HeaderListBuilder
