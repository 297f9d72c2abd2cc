// Stands in for lifecycle's renamed MutableLiveData (k = postValue).
package androidx.lifecycle

open class B_2 : MutableLiveData<Any?>() {
    fun k(value: Any?) = postValue(value)
}
