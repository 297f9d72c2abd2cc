// Stands in for RxJava 2's Disposable under its renamed name.
package app.disposables

typealias Disposable = io.reactivex.disposables.Disposable
