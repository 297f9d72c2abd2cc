// Stands in for kotlinx.coroutines' internal CancellableContinuationImpl (renamed): the parent link it drops
package Z3

import kotlinx.coroutines.DisposableHandle

open class CancellableContinuationImpl {
    @JvmField var parentHandle: DisposableHandle? = null

    fun detachChild() {
        parentHandle?.dispose()
        parentHandle = null
    }
}
