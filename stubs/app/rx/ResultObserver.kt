// Stands in for RxJava 2's SingleObserver of any value under its renamed name.
package app.rx

typealias ResultObserver = io.reactivex.SingleObserver<Any?>
