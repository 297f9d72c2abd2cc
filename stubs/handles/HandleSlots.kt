// Stands in for RxJava 2's DisposableHelper.setOnce under its renamed name.
package handles

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.atomic.AtomicReference

object HandleSlots {
    @JvmStatic
    fun attach(slot: AtomicReference<Disposable>, d: Disposable): Boolean = DisposableHelper.setOnce(slot, d)
}
