// Stands in for RxJava 2's observers that hold their upstream Disposable in an AtomicReference.
package observers

typealias ObserverSlot = java.util.concurrent.atomic.AtomicReference<io.reactivex.disposables.Disposable>
