// Stands in for RxJava 2's MaybeObserver as renamed here, whose onSubscribe is named bindSubscriber.
package observers

import io.reactivex.disposables.Disposable

interface ResultObserver<T> {
    fun bindSubscriber(s: Disposable)
    fun onSuccess(t: T)
    fun onError(e: Throwable)
    fun onComplete()
}
