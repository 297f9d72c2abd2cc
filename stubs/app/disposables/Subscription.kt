// Stands in for RxJava 2's Disposable, as a single observer's onSubscribe takes it.
package app.disposables

typealias Subscription = io.reactivex.disposables.Disposable
