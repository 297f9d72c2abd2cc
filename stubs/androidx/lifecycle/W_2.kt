// Stands in for lifecycle's renamed ViewModelProvider.Factory (q = create, t = create with extras).
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

interface W_2 : ViewModelProvider.Factory {
    fun q(modelClass: Class<*>?): T_2?

    fun t(modelClass: Class<*>?, extras: CreationExtras?): T_2?

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = q(modelClass) as T

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = t(modelClass, extras) as T
}
