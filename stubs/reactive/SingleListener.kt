// Stands in for RxJava 2's SingleObserver of any value under its renamed name.
package reactive

typealias SingleListener = io.reactivex.SingleObserver<Any?>
