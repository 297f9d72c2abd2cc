// Stands in for RxJava 2's CompositeException under its renamed name.
package app.errors

typealias CompositeError = io.reactivex.exceptions.CompositeException
