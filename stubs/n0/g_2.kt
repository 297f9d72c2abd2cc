// Stands in for androidx.loader.content.Loader under its renamed name
package n0

typealias g_2<D> = androidx.loader.content.Loader<D>
