// Stands in for RxJava 2's CompositeException under its renamed name.
package app.exceptions

typealias CompositeException = io.reactivex.exceptions.CompositeException
