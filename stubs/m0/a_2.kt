// Stands in for androidx.loader.app.LoaderManager.LoaderCallbacks under its renamed name
package m0

typealias a_2<D> = androidx.loader.app.LoaderManager.LoaderCallbacks<D>
