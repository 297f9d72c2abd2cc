// Stands in for RxJava 2's Exceptions (throwIfFatal) under its renamed name.
package errors

typealias Failures = io.reactivex.exceptions.Exceptions
