// Stands in for RxJava 2's Exceptions (throwIfFatal) under its renamed name.
package app.util

typealias FatalErrors = io.reactivex.exceptions.Exceptions
