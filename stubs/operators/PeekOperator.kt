// Stands in for RxJava 2's SingleDoOnSuccess (whose action is not public): runs the action on each value before passing it on.
package operators

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Consumer

class PeekOperator(@JvmField val source: SingleSource<Any?>, @JvmField val action: Consumer<Any?>) : Single<Any?>() {
    override fun subscribeActual(observer: SingleObserver<in Any?>) {
        source.subscribe(object : SingleObserver<Any?> {
            override fun onSubscribe(d: Disposable) = observer.onSubscribe(d)

            override fun onSuccess(value: Any?) {
                try {
                    action.accept(value)
                } catch (ex: Throwable) {
                    Exceptions.throwIfFatal(ex)
                    return observer.onError(ex)
                }
                observer.onSuccess(value)
            }

            override fun onError(e: Throwable) = observer.onError(e)
        })
    }
}
