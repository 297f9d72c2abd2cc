// Stands in for RxJava 2's DisposableHelper.setOnce under its renamed name.
package subscriptions

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.atomic.AtomicReference

object SubscriptionHelper {
    @JvmStatic
    fun setOnce(slot: AtomicReference<Disposable>, d: Disposable): Boolean = DisposableHelper.setOnce(slot, d)
}
