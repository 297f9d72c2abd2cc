// Mirrors RxJava's Completable types under the app's renamed names (the app's copy of the library).
package app.util

import app.disposables.Disposable

interface CompletableObserver {
    fun onSubscribe(disposable: Disposable)
    fun onComplete()
    fun onError(t: Throwable)
}

fun interface CompletableSource {
    fun subscribe(observer: CompletableObserver)
}

/** A source that completes or fails once; subclasses say how in subscribeActual. */
abstract class Completable : CompletableSource {
    final override fun subscribe(observer: CompletableObserver) = subscribeActual(observer)

    protected abstract fun subscribeActual(observer: CompletableObserver)
}
