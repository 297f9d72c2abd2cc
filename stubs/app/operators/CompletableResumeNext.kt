// Stands in for RxJava 2's CompletableResumeNext (whose errorMapper is not public): on error, resumes with the mapped source.
package app.operators

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Function
import io.reactivex.internal.disposables.SequentialDisposable

class CompletableResumeNext(
    @JvmField val source: CompletableSource,
    @JvmField val errorMapper: Function<in Throwable, out CompletableSource>,
) : Completable() {
    override fun subscribeActual(observer: CompletableObserver) {
        val sd = SequentialDisposable()
        observer.onSubscribe(sd)
        source.subscribe(object : CompletableObserver {
            var resumed = false
            override fun onSubscribe(d: Disposable) {
                sd.replace(d)
            }

            override fun onComplete() = observer.onComplete()

            override fun onError(e: Throwable) {
                if (resumed) return observer.onError(e)
                resumed = true
                val next = try {
                    errorMapper.apply(e)
                } catch (ex: Throwable) {
                    Exceptions.throwIfFatal(ex)
                    return observer.onError(CompositeException(e, ex))
                }
                next.subscribe(this)
            }
        })
    }
}
