// Stands in for RxJava 2's MaybeObserver of any value under its renamed name.
package reactive

typealias MaybeListener = io.reactivex.MaybeObserver<Any?>
