// Stands in for RxJava 2's Exceptions (throwIfFatal) under its renamed name.
package app.errors

typealias Exceptions = io.reactivex.exceptions.Exceptions
