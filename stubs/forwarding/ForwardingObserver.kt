// Stands in for RxJava 2's internal observers that keep their upstream in an AtomicReference and pass events to downstream.
package forwarding

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.atomic.AtomicReference

class ForwardingObserver(@JvmField val downstream: Any?) : AtomicReference<Disposable>(), Disposable {
    override fun dispose() {
        DisposableHelper.dispose(this)
    }

    override fun isDisposed(): Boolean = DisposableHelper.isDisposed(get())
}
