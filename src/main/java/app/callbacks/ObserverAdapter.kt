// Stand-in for RxJava's CompletableResumeNext.OnErrorObserver: passes the fallback's events downstream.
package app.callbacks

import app.disposables.Disposable
import app.util.BillingFlowHandler
import app.util.CompletableObserver

class ObserverAdapter(private val parent: BillingFlowHandler, @Suppress("UNUSED_PARAMETER") kind: Int) : CompletableObserver {
    override fun onSubscribe(disposable: Disposable) = parent.onSubscribe(disposable)

    override fun onComplete() = (parent.first as CompletableObserver).onComplete()

    override fun onError(t: Throwable) = (parent.first as CompletableObserver).onError(t)
}
