// Stands in for RxJava 2's Disposable under its renamed name.
package disposables

typealias Handle = io.reactivex.disposables.Disposable
