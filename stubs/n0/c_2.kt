// Stands in for androidx.loader.content.CursorLoader under its renamed name
package n0

typealias c_2 = androidx.loader.content.CursorLoader
