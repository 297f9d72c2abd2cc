// Stands in for RxJava 2's SequentialDisposable under its renamed name.
package app.disposables

typealias SequentialDisposable = io.reactivex.internal.disposables.SequentialDisposable
